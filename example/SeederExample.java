import software.amazon.awscdk.core.App;
import software.amazon.awscdk.core.AppProps;
import software.amazon.awscdk.core.Stack;
import software.amazon.awscdk.services.ec2.InstanceClass;
import software.amazon.awscdk.services.ec2.InstanceSize;
import software.amazon.awscdk.services.ec2.InstanceType;
import software.amazon.awscdk.services.ec2.Vpc;
import software.amazon.awscdk.services.rds.DatabaseInstance;
import software.amazon.awscdk.services.rds.DatabaseInstanceEngine;
import software.amazon.awscdk.services.rds.LicenseModel;
import software.amazon.awscdk.services.rds.SqlServerEngineVersion;
import software.amazon.awscdk.services.rds.SqlServerExInstanceEngineProps;

import xyz.jalnovik.SqlServerSeeder.SqlServerSeeder;

/**
 * A CDK app with a VPC, an SQL Server database and a seeder that runs the create.sql and
 * delete.sql kept beside this file. It synthesizes into cdk.out and prints where the template is.
 * Run it from the project's root:
 * {@code mvn -B test-compile exec:java -Dexec.mainClass=SeederExample -Dexec.classpathScope=test}
 */
public final class SeederExample {
    /**
     * The script paths given to the seeder below are resolved against the working directory, so
     * this app only finds create.sql and delete.sql when started from the project's root.
     */
    public static void main(final String[] args) {
        final App app = new App(AppProps.builder().outdir("cdk.out").build());
        final Stack stack = new Stack(app, "SeederExample");

        final Vpc vpc = Vpc.Builder.create(stack, "Vpc").maxAzs(2).build();
        // The database's credentials are generated into a secret, which the seeder reads.
        final DatabaseInstance database = DatabaseInstance.Builder.create(stack, "Database")
                .engine(DatabaseInstanceEngine.sqlServerEx(SqlServerExInstanceEngineProps.builder()
                        .version(SqlServerEngineVersion.VER_15).build()))
                .instanceType(InstanceType.of(InstanceClass.BURSTABLE3, InstanceSize.SMALL))
                .licenseModel(LicenseModel.LICENSE_INCLUDED)
                .vpc(vpc)
                .build();

        // The seeder opens the database's security group to its function on this port, so the port
        // must match the one the database listens on.
        SqlServerSeeder.Builder.create(stack, "Seeder")
                .database(database)
                .port(1433)
                .vpc(vpc)
                .createScriptPath("example/create.sql")
                .deleteScriptPath("example/delete.sql")
                .build();

        // The stack is looked up by the id it was created with, so this name must stay equal to
        // the one above.
        System.out.println("Template: " + app.synth().getStackByName("SeederExample").getTemplateFullPath());
    }
}
