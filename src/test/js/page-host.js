// Hosts one map page (src/main/assets/map/<page>) for a Robolectric test, whose WebView runs no
// script: each stdin line is a "javascript:" URL's code; the answer is one line, the JSON list of
// the calls the page made on its "android" bridge meanwhile ([name, ...args]).
const fs = require('fs'), vm = require('vm'), path = require('path'), readline = require('readline');
const file = path.resolve(__dirname, '../../main/assets/map', process.argv[2]);
let calls = [];
const android = new Proxy({}, { get: (_, name) => (...args) => { calls.push([name, ...args.map(String)]); } });
const ctx2d = new Proxy({}, { get: () => () => {}, set: () => true });
const canvas = { width: 0, height: 0, getContext: () => ctx2d, addEventListener: () => {} };
const ctx = { android, document: { getElementById: () => canvas }, JSON, Math, Array, String, Number, innerWidth: 360, innerHeight: 640 };
ctx.window = ctx;
vm.createContext(ctx);
vm.runInContext(/<script>([\s\S]*)<\/script>/.exec(fs.readFileSync(file, 'utf8'))[1], ctx);
readline.createInterface({ input: process.stdin }).on('line', (line) => {
  if (line.startsWith('?')) return process.stdout.write(JSON.stringify(vm.runInContext(line.slice(1), ctx)) + '\n');
  calls = [];
  try { vm.runInContext(line, ctx); } catch (e) { calls.push(['error', String(e)]); }
  process.stdout.write(JSON.stringify(calls) + '\n');
});
