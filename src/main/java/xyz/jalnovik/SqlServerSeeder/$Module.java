/*
 * Resolves this module's jsii type names to Java classes. A classpath text resource of
 * fqn=className lines is read once into a static map when the class initializes. resolveClass
 * looks a name up in that map and loads the class with Class.forName only on its first request,
 * then caches it per instance. The constructor registers the module name, version and bundled
 * assembly resource with JsiiModule, and getDependencies names the modules whose types this one
 * refers to.
 */
package xyz.jalnovik.SqlServerSeeder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.amazon.jsii.JsiiModule;

/**
 * A {@code JsiiModule} for {@code cdk-sqlserver-seeder}.
 *
 * A CDK construct that runs T-SQL scripts against an RDS SQL Server database.
 */
public final class $Module extends JsiiModule {
    /**
     * Filled once during class initialization, so an IO failure inside load surfaces as an
     * initialization error of this class.
     */
    private static final Map<String, String> MODULE_TYPES = load();

    private static Map<String, String> load() {
        final Map<String, String> result = new HashMap<>();
        final ClassLoader cl = $Module.class.getClassLoader();
        try (
            final InputStream is = cl.getResourceAsStream("xyz/jalnovik/SqlServerSeeder/$Module.txt");
            final Reader rd = new InputStreamReader(is, StandardCharsets.UTF_8);
            final BufferedReader br = new BufferedReader(rd)) {
            // Blank lines are skipped and each line is split on its first '=' only, so "a.B=x.y.B"
            // maps key "a.B" to "x.y.B"; if a key repeats, the last line's value wins.
            br.lines().filter(line -> !line.trim().isEmpty()).forEach(line -> {
                final String[] parts = line.split("=", 2);
                final String fqn = parts[0];
                final String className = parts[1];
                result.put(fqn, className);
            });
        } catch (final IOException exception) {
            // Static initializers cannot throw checked exceptions, so the IOException is wrapped.
            throw new UncheckedIOException(exception);
        }
        return result;
    }

    private final Map<String, Class<?>> cache = new HashMap<>();

    public $Module() {
        super("cdk-sqlserver-seeder", "0.2.3", $Module.class, "cdk-sqlserver-seeder@0.2.3.jsii.tgz");
    }

    @Override
    public List<Class<? extends JsiiModule>> getDependencies() {
        return Arrays.asList(
            software.amazon.awscdk.services.lambda.$Module.class,
            software.amazon.awscdk.services.rds.$Module.class,
            software.amazon.awscdk.services.s3.$Module.class,
            software.amazon.awscdk.services.s3.deployment.$Module.class,
            software.amazon.awscdk.services.secretsmanager.$Module.class,
            software.amazon.awscdk.core.$Module.class,
            software.amazon.awscdk.customresources.$Module.class,
            software.constructs.$Module.class
        );
    }

    @Override
    protected Class<?> resolveClass(final String fqn) throws ClassNotFoundException {
        // An unknown name raises ClassNotFoundException, while a known name whose class fails to
        // load raises the RuntimeException from findClass.
        if (MODULE_TYPES.containsKey(fqn)) {
            final String className = MODULE_TYPES.get(fqn);
            if (!cache.containsKey(className)) {
                cache.put(className, findClass(className));
            }
            return cache.get(className);
        }
        throw new ClassNotFoundException("Unknown JSII type: " + fqn);
    }

    private Class<?> findClass(final String binaryName) {
        try {
            return Class.forName(binaryName);
        } catch (final ClassNotFoundException exception) {
            throw new RuntimeException(exception);
        }
    }
}
