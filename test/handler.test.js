'use strict';

// No SQL Server, S3 or Secrets Manager is reachable here: the clients' methods are replaced and
// the test checks what the handler does with them.

const { test, beforeEach, afterEach, mock } = require('node:test');
const assert = require('node:assert');
const { S3Client } = require('@aws-sdk/client-s3');
const { SecretsManagerClient } = require('@aws-sdk/client-secrets-manager');
const sql = require('../lambda/node_modules/mssql');
const { handler } = require('../lambda/index.js');

let scripts;
let batches;
let connections;
let closes;

beforeEach(() => {
  Object.assign(process.env, {
    BUCKET_NAME: 'scripts',
    SECRET_ARN: 'arn:secret',
    DB_ENDPOINT: 'db.example.com',
    DB_PORT: '1433',
    DELETE_SCRIPT: 'false',
  });
  scripts = {};
  batches = [];
  connections = [];
  closes = 0;
  mock.method(S3Client.prototype, 'send', async (command) => {
    assert.strictEqual(command.input.Bucket, 'scripts');
    return { Body: { transformToString: async () => scripts[command.input.Key] } };
  });
  mock.method(SecretsManagerClient.prototype, 'send', async (command) => {
    assert.strictEqual(command.input.SecretId, 'arn:secret');
    return { SecretString: JSON.stringify({ username: 'admin', password: 'secret' }) };
  });
  mock.method(sql.ConnectionPool.prototype, 'connect', async function () {
    connections.push(this.config);
    return this;
  });
  mock.method(sql.ConnectionPool.prototype, 'close', async () => {
    closes++;
  });
  mock.method(sql.Request.prototype, 'batch', async (batch) => {
    batches.push(batch);
    if (batch.includes('FAIL')) {
      throw new Error(`Invalid object name '${batch}'`);
    }
  });
});

afterEach(() => mock.restoreAll());

const event = (RequestType, IgnoreSqlErrors) => ({ RequestType, ResourceProperties: { IgnoreSqlErrors } });

test('Create runs each batch of the create script in order with the secret\'s credentials', async () => {
  scripts['create.sql'] = 'CREATE DATABASE Shop;\ngo\nUSE Shop;\r\n  GO  \nCREATE TABLE Item (Id INT);\nGO\n';

  await handler(event('Create', 'false'));

  assert.deepStrictEqual(batches, ['CREATE DATABASE Shop;', 'USE Shop;', 'CREATE TABLE Item (Id INT);']);
  assert.strictEqual(connections.length, 1);
  assert.strictEqual(connections[0].server, 'db.example.com');
  assert.strictEqual(connections[0].port, 1433);
  assert.strictEqual(connections[0].user, 'admin');
  assert.strictEqual(connections[0].password, 'secret');
  assert.strictEqual(connections[0].options.trustServerCertificate, true);
  assert.strictEqual(closes, 1);
});

test('a failing batch rejects with its error unless IgnoreSqlErrors is "true"', async () => {
  scripts['create.sql'] = 'SELECT 1\nGO\nSELECT * FROM FAIL\nGO\nSELECT 3';

  await assert.rejects(handler(event('Create', 'false')), /Invalid object name 'SELECT \* FROM FAIL'/);
  assert.deepStrictEqual(batches, ['SELECT 1', 'SELECT * FROM FAIL']);
  assert.strictEqual(closes, 1);

  batches = [];
  await handler(event('Create', 'true'));
  assert.deepStrictEqual(batches, ['SELECT 1', 'SELECT * FROM FAIL', 'SELECT 3']);
});

test('Delete runs the delete script only when one was given', async () => {
  scripts['delete.sql'] = 'DROP DATABASE Shop;';

  await handler(event('Delete', 'false'));
  assert.strictEqual(connections.length, 0);

  process.env.DELETE_SCRIPT = 'true';
  await handler(event('Delete', 'false'));
  assert.deepStrictEqual(batches, ['DROP DATABASE Shop;']);
});

test('Update runs nothing', async () => {
  scripts['create.sql'] = 'SELECT 1';
  process.env.DELETE_SCRIPT = 'true';

  await handler(event('Update', 'false'));

  assert.strictEqual(connections.length, 0);
  assert.deepStrictEqual(batches, []);
});
