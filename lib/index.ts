import * as fs from 'fs';
import * as os from 'os';
import * as path from 'path';
import * as ec2 from '@aws-cdk/aws-ec2';
import * as lambda from '@aws-cdk/aws-lambda';
import * as rds from '@aws-cdk/aws-rds';
import * as s3 from '@aws-cdk/aws-s3';
import * as s3deploy from '@aws-cdk/aws-s3-deployment';
import * as cdk from '@aws-cdk/core';
import * as cr from '@aws-cdk/custom-resources';

/**
 * SqlServerSeeder props.
 */
export interface SqlServerSeederProps {
  /**
   * Sql script that is run on database is created.
   */
  readonly createScriptPath: string;

  /**
   * SqlDatabaseInstance to connect to.
   */
  readonly database: rds.DatabaseInstance;

  /**
   * The port SQL server is listening to.
   */
  readonly port: number;

  /**
   * The VPC to which database is connected.
   */
  readonly vpc: ec2.IVpc;

  /**
   * Path of the delete script.
   */
  readonly deleteScriptPath?: string;

  /**
   * Ignore SQL errors during script run.
   */
  readonly ignoreSqlErrors?: boolean;

  /**
   * Memory size of custom resource lambda.
   */
  readonly memorySize?: number;
}

/**
 * A CDK construct that runs T-SQL scripts against an RDS SQL Server database.
 */
export class SqlServerSeeder extends cdk.Construct {
  constructor(scope: cdk.Construct, id: string, props: SqlServerSeederProps) {
    super(scope, id);

    // The handler logs in with the credentials that RDS keeps in the database's secret.
    const secret = props.database.secret;
    if (!secret) {
      throw new Error('The database has no secret: the seeder needs its credentials');
    }
    if (!fs.existsSync(props.createScriptPath)) {
      throw new Error(`Create script not found: ${props.createScriptPath}`);
    }
    if (props.deleteScriptPath !== undefined && !fs.existsSync(props.deleteScriptPath)) {
      throw new Error(`Delete script not found: ${props.deleteScriptPath}`);
    }

    // An asset source must be a folder or a zip, so the scripts are copied into one folder
    // under the names the handler reads.
    const scripts = fs.mkdtempSync(path.join(os.tmpdir(), 'sqlserver-seeder-'));
    fs.copyFileSync(props.createScriptPath, path.join(scripts, 'create.sql'));
    if (props.deleteScriptPath !== undefined) {
      fs.copyFileSync(props.deleteScriptPath, path.join(scripts, 'delete.sql'));
    }

    const bucket = new s3.Bucket(this, 'ScriptBucket');
    const deployment = new s3deploy.BucketDeployment(this, 'ScriptDeployment', {
      sources: [s3deploy.Source.asset(scripts)],
      destinationBucket: bucket,
    });

    const fn = new lambda.Function(this, 'SeederFunction', {
      // CDK 1.121 has no constant for this runtime.
      runtime: new lambda.Runtime('nodejs20.x', lambda.RuntimeFamily.NODEJS),
      code: lambda.Code.fromAsset(path.join(__dirname, '..', 'lambda')),
      handler: 'index.handler',
      vpc: props.vpc,
      memorySize: props.memorySize,
      timeout: cdk.Duration.minutes(15),
      environment: {
        BUCKET_NAME: bucket.bucketName,
        SECRET_ARN: secret.secretArn,
        DB_ENDPOINT: props.database.dbInstanceEndpointAddress,
        DB_PORT: String(props.port),
        DELETE_SCRIPT: String(props.deleteScriptPath !== undefined),
      },
    });
    bucket.grantRead(fn);
    secret.grantRead(fn);
    fn.connections.allowTo(props.database, ec2.Port.tcp(props.port));

    const provider = new cr.Provider(this, 'SeederProvider', {
      onEventHandler: fn,
    });
    const resource = new cdk.CustomResource(this, 'SeederResource', {
      serviceToken: provider.serviceToken,
      properties: {
        IgnoreSqlErrors: props.ignoreSqlErrors ?? false,
      },
    });
    // The scripts must be in the bucket before the handler runs.
    resource.node.addDependency(deployment);
  }
}
