'use strict';

// The onEventHandler of the seeder's custom resource provider. It runs the create script when
// the resource is created and the delete script, when one was given, when it is deleted.

const sql = require('mssql');
// The nodejs20.x runtime brings the AWS SDK v3, so these two are not shipped with the handler.
const { S3Client, GetObjectCommand } = require('@aws-sdk/client-s3');
const { SecretsManagerClient, GetSecretValueCommand } = require('@aws-sdk/client-secrets-manager');

const s3 = new S3Client({});
const secretsManager = new SecretsManagerClient({});

exports.handler = async (event) => {
  // CloudFormation passes custom resource properties as strings.
  const ignoreSqlErrors = event.ResourceProperties.IgnoreSqlErrors === 'true';
  if (event.RequestType === 'Create') {
    await runScript('create.sql', ignoreSqlErrors);
  } else if (event.RequestType === 'Delete' && process.env.DELETE_SCRIPT === 'true') {
    await runScript('delete.sql', ignoreSqlErrors);
  }
  // No prop says what an update should run, so an Update does nothing.
  return {};
};

async function runScript(key, ignoreSqlErrors) {
  const object = await s3.send(new GetObjectCommand({ Bucket: process.env.BUCKET_NAME, Key: key }));
  const script = await object.Body.transformToString();
  const secret = await secretsManager.send(new GetSecretValueCommand({ SecretId: process.env.SECRET_ARN }));
  const { username, password } = JSON.parse(secret.SecretString);

  const pool = new sql.ConnectionPool({
    server: process.env.DB_ENDPOINT,
    port: Number(process.env.DB_PORT),
    user: username,
    password,
    // The RDS certificate is not in Node's trust store.
    options: { trustServerCertificate: true },
  });
  try {
    await pool.connect();
    for (const batch of splitBatches(script)) {
      try {
        await pool.request().batch(batch);
      } catch (error) {
        if (!ignoreSqlErrors) {
          throw error;
        }
        console.log(`Ignored SQL error in ${key}: ${error.message}\n${batch}`);
      }
    }
  } finally {
    await pool.close();
  }
}

// The server does not know GO: like sqlcmd, a line that holds only GO ends a batch.
function splitBatches(script) {
  const batches = [[]];
  for (const line of script.split(/\r?\n/)) {
    if (/^\s*go\s*$/i.test(line)) {
      batches.push([]);
    } else {
      batches[batches.length - 1].push(line);
    }
  }
  return batches.map((lines) => lines.join('\n')).filter((batch) => batch.trim() !== '');
}
