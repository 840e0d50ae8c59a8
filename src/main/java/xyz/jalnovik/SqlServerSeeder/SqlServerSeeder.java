package xyz.jalnovik.SqlServerSeeder;

import org.jetbrains.annotations.NotNull;

import software.amazon.awscdk.core.Construct;
import software.amazon.jsii.Jsii;
import software.amazon.jsii.JsiiObjectRef;

@Jsii(module = $Module.class, fqn = "cdk-sqlserver-seeder.SqlServerSeeder")
public class SqlServerSeeder extends Construct {
    /**
     * This constructor wraps an object that already exists on the jsii side. It is used when a
     * reference comes back from the runtime.
     */
    protected SqlServerSeeder(final JsiiObjectRef objRef) {
        super(objRef);
    }

    /**
     * This constructor is kept for subclasses that control their own jsii initialisation.
     */
    protected SqlServerSeeder(final software.amazon.jsii.JsiiObject.InitializationMode initializationMode) {
        super(initializationMode);
    }

    public SqlServerSeeder(final @NotNull Construct scope, final @NotNull String id,
            final @NotNull SqlServerSeederProps props) {
        // The JSII mode defers creation, so the engine can build the peer object in the next step
        // and bind it to this instance.
        super(software.amazon.jsii.JsiiObject.InitializationMode.JSII);
        // All three arguments are checked for null before they cross to the runtime. The error
        // names the missing argument.
        software.amazon.jsii.JsiiEngine.getInstance().createNewObject(this, new Object[] { java.util.Objects.requireNonNull(scope, "scope is required"), java.util.Objects.requireNonNull(id, "id is required"), java.util.Objects.requireNonNull(props, "props is required") });
    }

    /**
     * @see SqlServerSeederProps
     */
    public static final class Builder implements software.amazon.jsii.Builder<SqlServerSeeder> {
        private final Construct scope;
        private final java.lang.String id;
        private final SqlServerSeederProps.Builder props;

        /**
         * @param scope Construct
         * @param id String
         */
        public static Builder create(final Construct scope, final java.lang.String id) {
            // Scope and id are not checked here. A null only fails in build(), when the
            // constructor runs.
            return new Builder(scope, id);
        }

        private Builder(final Construct scope, final java.lang.String id) {
            this.scope = scope;
            this.id = id;
            this.props = new SqlServerSeederProps.Builder();
        }

        /**
         * Sql script that is run on database is created.
         * @param createScriptPath Sql script that is run on database is created.
         */
        public Builder createScriptPath(final java.lang.String createScriptPath) {
            this.props.createScriptPath(createScriptPath);
            return this;
        }

        /**
         * SqlDatabaseInstance to connect to.
         * @param database SqlDatabaseInstance to connect to.
         */
        public Builder database(final software.amazon.awscdk.services.rds.DatabaseInstance database) {
            this.props.database(database);
            return this;
        }

        /**
         * The port SQL server is listening to.
         * @param port The port SQL server is listening to.
         */
        public Builder port(final java.lang.Number port) {
            this.props.port(port);
            return this;
        }

        /**
         * The VPC to which database is connected.
         * @param vpc The VPC to which database is connected.
         */
        public Builder vpc(final software.amazon.awscdk.services.ec2.IVpc vpc) {
            this.props.vpc(vpc);
            return this;
        }

        /**
         * Path of the delete script.
         * @param deleteScriptPath Path of the delete script.
         */
        public Builder deleteScriptPath(final java.lang.String deleteScriptPath) {
            this.props.deleteScriptPath(deleteScriptPath);
            return this;
        }

        /**
         * Ignore SQL errors during script run.
         * @param ignoreSqlErrors Ignore SQL errors during script run.
         */
        public Builder ignoreSqlErrors(final java.lang.Boolean ignoreSqlErrors) {
            this.props.ignoreSqlErrors(ignoreSqlErrors);
            return this;
        }

        /**
         * Memory size of custom resource lambda.
         * @param memorySize Memory size of custom resource lambda.
         */
        public Builder memorySize(final java.lang.Number memorySize) {
            this.props.memorySize(memorySize);
            return this;
        }

        @Override
        public SqlServerSeeder build() {
            // Building the props first means a missing required prop fails with its own message
            // before any construct is created.
            return new SqlServerSeeder(this.scope, this.id, this.props.build());
        }
    }
}
