/*
 * Describes the settings for the seeder construct: four required values (create script path,
 * database, port, VPC) and three optional ones whose getters default to null. Java code fills a
 * Builder, whose build passes every value to the private Jsii$Proxy constructor that rejects
 * missing required ones. The other Jsii$Proxy constructor builds a proxy from a jsii object
 * reference instead. Jsii$Proxy keeps the values in final fields, turns them into a JSON struct
 * tagged with the type's fqn, and compares and hashes them by value.
 */
package xyz.jalnovik.SqlServerSeeder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.amazon.jsii.Jsii;

/**
 * SqlServerSeeder props.
 */
@Jsii(module = $Module.class, fqn = "cdk-sqlserver-seeder.SqlServerSeederProps")
@Jsii.Proxy(SqlServerSeederProps.Jsii$Proxy.class)
public interface SqlServerSeederProps extends software.amazon.jsii.JsiiSerializable {
    /**
     * Sql script that is run on database is created.
     */
    @NotNull java.lang.String getCreateScriptPath();

    /**
     * SqlDatabaseInstance to connect to.
     */
    @NotNull software.amazon.awscdk.services.rds.DatabaseInstance getDatabase();

    /**
     * The port SQL server is listening to.
     */
    @NotNull java.lang.Number getPort();

    /**
     * The VPC to which database is connected.
     */
    @NotNull software.amazon.awscdk.services.ec2.IVpc getVpc();

    /**
     * Optional; a null here leaves deleteScriptPath out of the JSON written by $jsii$toJson.
     */
    @Nullable
    default java.lang.String getDeleteScriptPath() {
        return null;
    }

    /**
     * Ignore SQL errors during script run.
     */
    @Nullable
    default java.lang.Boolean getIgnoreSqlErrors() {
        return null;
    }

    /**
     * Memory size of custom resource lambda.
     */
    @Nullable
    default java.lang.Number getMemorySize() {
        return null;
    }

    /**
     * @return a {@link Builder} of {@link SqlServerSeederProps}
     */
    static Builder builder() {
        // Returns a new, empty Builder on each call, so builders never share state.
        return new Builder();
    }

    /**
     * Setters only store the value and return this for chaining, and nothing is checked until
     * build. Setters may therefore be called in any order, repeated with the last value winning,
     * or skipped for the optional properties.
     */
    final class Builder implements software.amazon.jsii.Builder<SqlServerSeederProps> {
        /**
         * Mutable and null until set; build passes them on exactly as they stand.
         */
        private java.lang.String createScriptPath;
        private software.amazon.awscdk.services.rds.DatabaseInstance database;
        private java.lang.Number port;
        private software.amazon.awscdk.services.ec2.IVpc vpc;
        private java.lang.String deleteScriptPath;
        private java.lang.Boolean ignoreSqlErrors;
        private java.lang.Number memorySize;

        /**
         * Sql script that is run on database is created.
         * @param createScriptPath Sql script that is run on database is created.
         */
        public Builder createScriptPath(final java.lang.String createScriptPath) {
            this.createScriptPath = createScriptPath;
            return this;
        }

        /**
         * SqlDatabaseInstance to connect to.
         * @param database SqlDatabaseInstance to connect to.
         */
        public Builder database(final software.amazon.awscdk.services.rds.DatabaseInstance database) {
            this.database = database;
            return this;
        }

        /**
         * The port SQL server is listening to.
         * @param port The port SQL server is listening to.
         */
        public Builder port(final java.lang.Number port) {
            this.port = port;
            return this;
        }

        /**
         * The VPC to which database is connected.
         * @param vpc The VPC to which database is connected.
         */
        public Builder vpc(final software.amazon.awscdk.services.ec2.IVpc vpc) {
            this.vpc = vpc;
            return this;
        }

        /**
         * Path of the delete script.
         * @param deleteScriptPath Path of the delete script.
         */
        public Builder deleteScriptPath(final java.lang.String deleteScriptPath) {
            this.deleteScriptPath = deleteScriptPath;
            return this;
        }

        /**
         * Ignore SQL errors during script run.
         * @param ignoreSqlErrors Ignore SQL errors during script run.
         */
        public Builder ignoreSqlErrors(final java.lang.Boolean ignoreSqlErrors) {
            this.ignoreSqlErrors = ignoreSqlErrors;
            return this;
        }

        /**
         * Memory size of custom resource lambda.
         * @param memorySize Memory size of custom resource lambda.
         */
        public Builder memorySize(final java.lang.Number memorySize) {
            this.memorySize = memorySize;
            return this;
        }

        @Override
        public SqlServerSeederProps build() {
            // Passes all seven values to the checking constructor, so a missing required value
            // fails here with a NullPointerException naming the first absent one, in the order
            // createScriptPath, database, port, vpc. The builder stays usable, and each call
            // yields a new proxy.
            return new Jsii$Proxy(createScriptPath, database, port, vpc, deleteScriptPath, ignoreSqlErrors, memorySize);
        }
    }

    /**
     * An implementation for {@link SqlServerSeederProps}
     */
    final class Jsii$Proxy extends software.amazon.jsii.JsiiObject implements SqlServerSeederProps {
        /**
         * Set once in a constructor; the getters below return them unchanged.
         */
        private final java.lang.String createScriptPath;
        private final software.amazon.awscdk.services.rds.DatabaseInstance database;
        private final java.lang.Number port;
        private final software.amazon.awscdk.services.ec2.IVpc vpc;
        private final java.lang.String deleteScriptPath;
        private final java.lang.Boolean ignoreSqlErrors;
        private final java.lang.Number memorySize;

        /**
         * Fetches each property by its JSON name; unlike the builder path, no requireNonNull check
         * is applied to the required values here.
         */
        protected Jsii$Proxy(final software.amazon.jsii.JsiiObjectRef objRef) {
            super(objRef);
            this.createScriptPath = this.jsiiGet("createScriptPath", java.lang.String.class);
            this.database = this.jsiiGet("database", software.amazon.awscdk.services.rds.DatabaseInstance.class);
            this.port = this.jsiiGet("port", java.lang.Number.class);
            this.vpc = this.jsiiGet("vpc", software.amazon.awscdk.services.ec2.IVpc.class);
            this.deleteScriptPath = this.jsiiGet("deleteScriptPath", java.lang.String.class);
            this.ignoreSqlErrors = this.jsiiGet("ignoreSqlErrors", java.lang.Boolean.class);
            this.memorySize = this.jsiiGet("memorySize", java.lang.Number.class);
        }

        /**
         * Reached only through Builder.build; required values are checked in declaration order,
         * and optional ones are stored as given, null included.
         */
        private Jsii$Proxy(final java.lang.String createScriptPath, final software.amazon.awscdk.services.rds.DatabaseInstance database, final java.lang.Number port, final software.amazon.awscdk.services.ec2.IVpc vpc, final java.lang.String deleteScriptPath, final java.lang.Boolean ignoreSqlErrors, final java.lang.Number memorySize) {
            super(software.amazon.jsii.JsiiObject.InitializationMode.JSII);
            this.createScriptPath = java.util.Objects.requireNonNull(createScriptPath, "createScriptPath is required");
            this.database = java.util.Objects.requireNonNull(database, "database is required");
            this.port = java.util.Objects.requireNonNull(port, "port is required");
            this.vpc = java.util.Objects.requireNonNull(vpc, "vpc is required");
            this.deleteScriptPath = deleteScriptPath;
            this.ignoreSqlErrors = ignoreSqlErrors;
            this.memorySize = memorySize;
        }

        @Override
        public java.lang.String getCreateScriptPath() {
            return this.createScriptPath;
        }

        @Override
        public software.amazon.awscdk.services.rds.DatabaseInstance getDatabase() {
            return this.database;
        }

        @Override
        public java.lang.Number getPort() {
            return this.port;
        }

        @Override
        public software.amazon.awscdk.services.ec2.IVpc getVpc() {
            return this.vpc;
        }

        @Override
        public java.lang.String getDeleteScriptPath() {
            return this.deleteScriptPath;
        }

        @Override
        public java.lang.Boolean getIgnoreSqlErrors() {
            return this.ignoreSqlErrors;
        }

        @Override
        public java.lang.Number getMemorySize() {
            return this.memorySize;
        }

        /**
         * Serializes the values as {"$jsii.struct": {"fqn": ..., "data": {...}}}. The four
         * required properties are always written, and an optional one only when it is non-null.
         * For example, with deleteScriptPath and ignoreSqlErrors unset and memorySize 512, data
         * holds five keys.
         */
        @Override
        public com.fasterxml.jackson.databind.JsonNode $jsii$toJson() {
            // The runtime's shared mapper converts each value into a JSON tree.
            final com.fasterxml.jackson.databind.ObjectMapper om = software.amazon.jsii.JsiiObjectMapper.INSTANCE;
            final com.fasterxml.jackson.databind.node.ObjectNode data = com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode();

            data.set("createScriptPath", om.valueToTree(this.getCreateScriptPath()));
            data.set("database", om.valueToTree(this.getDatabase()));
            data.set("port", om.valueToTree(this.getPort()));
            data.set("vpc", om.valueToTree(this.getVpc()));
            // Null optionals are omitted entirely rather than written as JSON null.
            if (this.getDeleteScriptPath() != null) {
                data.set("deleteScriptPath", om.valueToTree(this.getDeleteScriptPath()));
            }
            if (this.getIgnoreSqlErrors() != null) {
                data.set("ignoreSqlErrors", om.valueToTree(this.getIgnoreSqlErrors()));
            }
            if (this.getMemorySize() != null) {
                data.set("memorySize", om.valueToTree(this.getMemorySize()));
            }

            final com.fasterxml.jackson.databind.node.ObjectNode struct = com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode();
            struct.set("fqn", om.valueToTree("cdk-sqlserver-seeder.SqlServerSeederProps"));
            struct.set("data", data);

            final com.fasterxml.jackson.databind.node.ObjectNode obj = com.fasterxml.jackson.databind.node.JsonNodeFactory.instance.objectNode();
            obj.set("$jsii.struct", struct);

            return obj;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so only another Jsii$Proxy can be equal, never
            // some other implementation of SqlServerSeederProps.
            if (o == null || getClass() != o.getClass()) return false;

            final Jsii$Proxy that = (Jsii$Proxy) o;

            // Required fields are dereferenced directly, relying on the non-null values that the
            // builder constructor enforces.
            if (!createScriptPath.equals(that.createScriptPath)) return false;
            if (!database.equals(that.database)) return false;
            if (!port.equals(that.port)) return false;
            if (!vpc.equals(that.vpc)) return false;
            // Optional fields compare null-safely: two nulls are equal, and null never equals a
            // set value.
            if (this.deleteScriptPath != null ? !this.deleteScriptPath.equals(that.deleteScriptPath) : that.deleteScriptPath != null) return false;
            if (this.ignoreSqlErrors != null ? !this.ignoreSqlErrors.equals(that.ignoreSqlErrors) : that.ignoreSqlErrors != null) return false;
            return this.memorySize != null ? this.memorySize.equals(that.memorySize) : that.memorySize == null;
        }

        @Override
        public int hashCode() {
            // Combines the seven field hashes with the multiplier 31 in declaration order, over
            // the same fields equals compares, so equal proxies hash alike. A null optional
            // contributes 0; for example, with all three optionals null, each of the last three
            // steps only multiplies the running result by 31.
            int result = this.createScriptPath.hashCode();
            result = 31 * result + (this.database.hashCode());
            result = 31 * result + (this.port.hashCode());
            result = 31 * result + (this.vpc.hashCode());
            result = 31 * result + (this.deleteScriptPath != null ? this.deleteScriptPath.hashCode() : 0);
            result = 31 * result + (this.ignoreSqlErrors != null ? this.ignoreSqlErrors.hashCode() : 0);
            result = 31 * result + (this.memorySize != null ? this.memorySize.hashCode() : 0);
            return result;
        }
    }
}
