/*
 * Tests build the seeder construct in a fresh CDK stack and check the synthesized template, the
 * builder's errors, the jsii JSON form of the props and how `$Module` resolves type names. Before
 * every test, `setUp` creates a new app whose output goes into a temporary directory, plus a
 * stack, a two-zone VPC and a create script file. The tests that synthesize read the template with
 * Jackson and pick resources out by their CloudFormation type.
 */
package xyz.jalnovik.SqlServerSeeder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import software.amazon.awscdk.core.App;
import software.amazon.awscdk.core.AppProps;
import software.amazon.awscdk.core.SecretValue;
import software.amazon.awscdk.core.Stack;
import software.amazon.awscdk.services.ec2.InstanceClass;
import software.amazon.awscdk.services.ec2.InstanceSize;
import software.amazon.awscdk.services.ec2.InstanceType;
import software.amazon.awscdk.services.ec2.Vpc;
import software.amazon.awscdk.services.rds.Credentials;
import software.amazon.awscdk.services.rds.DatabaseInstance;
import software.amazon.awscdk.services.rds.DatabaseInstanceEngine;
import software.amazon.awscdk.services.rds.LicenseModel;
import software.amazon.awscdk.services.rds.SqlServerEngineVersion;
import software.amazon.awscdk.services.rds.SqlServerExInstanceEngineProps;

class SqlServerSeederTest {
    /**
     * JUnit fills this field with a temporary directory, so the synthesized output and the script
     * file of one test are kept apart from those of another.
     */
    @TempDir
    Path dir;

    private App app;
    private Stack stack;
    private Vpc vpc;
    private String createScript;

    @BeforeEach
    void setUp() throws IOException {
        app = new App(AppProps.builder().outdir(dir.resolve("cdk.out").toString()).build());
        stack = new Stack(app, "TestStack");
        vpc = Vpc.Builder.create(stack, "Vpc").maxAzs(2).build();
        // `Files.writeString` returns the written path, and its string form is the create script
        // path the tests hand to the seeder; the script is one statement followed by a `GO`
        // separator.
        createScript = Files.writeString(dir.resolve("create.sql"), "CREATE DATABASE Shop;\nGO\n").toString();
    }

    /**
     * Builds an SQL Server Express instance in the shared stack under the given id, with the
     * credentials as a parameter so that one test can use a plain password instead of a secret.
     */
    private DatabaseInstance database(final String id, final Credentials credentials) {
        return DatabaseInstance.Builder.create(stack, id)
                .engine(DatabaseInstanceEngine.sqlServerEx(SqlServerExInstanceEngineProps.builder()
                        .version(SqlServerEngineVersion.VER_15).build()))
                .instanceType(InstanceType.of(InstanceClass.BURSTABLE3, InstanceSize.SMALL))
                .licenseModel(LicenseModel.LICENSE_INCLUDED)
                .credentials(credentials)
                .vpc(vpc)
                .build();
    }

    private DatabaseInstance database() {
        // A generated secret is used here, because the seeder refuses a database that has no
        // secret.
        return database("Database", Credentials.fromGeneratedSecret("admin"));
    }

    /**
     * Collects every resource whose `Type` equals the given type, in template order, and returns
     * an empty list when none match.
     */
    private static List<JsonNode> resources(final JsonNode template, final String type) {
        final List<JsonNode> result = new ArrayList<>();
        template.get("Resources").forEach(resource -> {
            if (resource.get("Type").asText().equals(type)) {
                result.add(resource);
            }
        });
        return result;
    }

    @Test
    void seederSynthesizesTheScriptsFunctionAndCustomResource() throws IOException {
        final DatabaseInstance database = database();
        new SqlServerSeeder(stack, "Seeder", SqlServerSeederProps.builder()
                .createScriptPath(createScript)
                .database(database)
                .port(1433)
                .vpc(vpc)
                .ignoreSqlErrors(true)
                .memorySize(512)
                .build());

        final File templateFile = new File(app.synth().getStackByName("TestStack").getTemplateFullPath());
        final JsonNode template = new ObjectMapper().readTree(templateFile);

        // The template can hold other Lambda functions, so the seeder's function is picked by its
        // `nodejs20.x` runtime.
        final JsonNode function = resources(template, "AWS::Lambda::Function").stream()
                .filter(fn -> fn.at("/Properties/Runtime").asText().equals("nodejs20.x"))
                .findFirst().orElseThrow().get("Properties");
        assertEquals(512, function.get("MemorySize").asInt());
        // The VPC spans two zones, so two subnet ids are expected in the function's VPC settings.
        assertEquals(2, function.at("/VpcConfig/SubnetIds").size());
        assertEquals("1433", function.at("/Environment/Variables/DB_PORT").asText());
        // No delete script path was set, so the function's `DELETE_SCRIPT` variable is the string
        // `"false"`.
        assertEquals("false", function.at("/Environment/Variables/DELETE_SCRIPT").asText());

        assertEquals(1, resources(template, "Custom::CDKBucketDeployment").size());
        final JsonNode seeder = resources(template, "AWS::CloudFormation::CustomResource").get(0);
        assertTrue(seeder.at("/Properties/IgnoreSqlErrors").asBoolean());
        // The seeding resource must depend on the script deployment, so that the scripts are
        // uploaded before it runs.
        assertTrue(seeder.get("DependsOn").toString().contains("SeederScriptDeploymentCustomResource"));

        final JsonNode ingress = resources(template, "AWS::EC2::SecurityGroupIngress").get(0).get("Properties");
        assertEquals(1433, ingress.get("FromPort").asInt());
        // The ingress rule opens port 1433 on the database's own security group, whose logical id
        // begins with `DatabaseSecurityGroup`.
        assertTrue(ingress.at("/GroupId/Fn::GetAtt/0").asText().startsWith("DatabaseSecurityGroup"));
    }

    @Test
    void seederRefusesADatabaseWithoutSecretAndMissingScripts() {
        final DatabaseInstance withoutSecret = database("Plain",
                Credentials.fromPassword("admin", SecretValue.plainText("not-a-secret")));
        final RuntimeException noSecret = assertThrows(RuntimeException.class, () -> SqlServerSeeder.Builder
                .create(stack, "NoSecret").createScriptPath(createScript).database(withoutSecret).port(1433).vpc(vpc)
                .build());
        assertTrue(noSecret.getMessage().contains("The database has no secret"), noSecret.getMessage());

        final DatabaseInstance database = database();
        // This path is never written in the temporary directory, so it serves as a missing create
        // script and also as a missing delete script.
        final String missing = dir.resolve("missing.sql").toString();
        final RuntimeException noCreate = assertThrows(RuntimeException.class, () -> SqlServerSeeder.Builder
                .create(stack, "NoCreate").createScriptPath(missing).database(database).port(1433).vpc(vpc).build());
        // The error message has to include the missing path, not only the kind of script.
        assertTrue(noCreate.getMessage().contains("Create script not found: " + missing), noCreate.getMessage());

        final RuntimeException noDelete = assertThrows(RuntimeException.class, () -> SqlServerSeeder.Builder
                .create(stack, "NoDelete").createScriptPath(createScript).deleteScriptPath(missing)
                .database(database).port(1433).vpc(vpc).build());
        assertTrue(noDelete.getMessage().contains("Delete script not found: " + missing), noDelete.getMessage());
    }

    @Test
    void builderNamesAMissingPropBeforeAnythingIsCreated() {
        final DatabaseInstance database = database();
        final NullPointerException error = assertThrows(NullPointerException.class, () -> SqlServerSeeder.Builder
                .create(stack, "Seeder").createScriptPath(createScript).database(database).port(1433).build());
        assertEquals("vpc is required", error.getMessage());
        // No child named `Seeder` may exist after the failure, so the check has to run before the
        // construct is added to the stack.
        assertNull(stack.getNode().tryFindChild("Seeder"));
    }

    @Test
    void propsJsonLeavesUnsetPropsOut() {
        final SqlServerSeederProps props = SqlServerSeederProps.builder()
                .createScriptPath(createScript)
                .database(database())
                .port(1433)
                .vpc(vpc)
                .memorySize(256)
                .build();

        // The jsii JSON form wraps the props in a `$jsii.struct` object holding the type's `fqn`
        // and its `data`.
        final JsonNode struct = ((JsonNode) props.$jsii$toJson()).get("$jsii.struct");
        assertEquals("cdk-sqlserver-seeder.SqlServerSeederProps", struct.get("fqn").asText());
        final JsonNode data = struct.get("data");
        assertEquals(createScript, data.get("createScriptPath").asText());
        assertEquals(256, data.get("memorySize").asInt());
        // Optional props that were never set must be left out of `data` rather than written as
        // null.
        assertFalse(data.has("deleteScriptPath"));
        assertFalse(data.has("ignoreSqlErrors"));
    }

    @Test
    void moduleResolvesItsOwnTypesOnly() throws ClassNotFoundException {
        // `$Module` maps jsii type names to Java classes, and a name it does not know must raise
        // `ClassNotFoundException`.
        final $Module module = new $Module();
        assertSame(SqlServerSeeder.class, module.resolveClass("cdk-sqlserver-seeder.SqlServerSeeder"));
        assertSame(SqlServerSeederProps.class, module.resolveClass("cdk-sqlserver-seeder.SqlServerSeederProps"));
        assertThrows(ClassNotFoundException.class, () -> module.resolveClass("cdk-sqlserver-seeder.Unknown"));
    }
}
