// Hosts one map page (src/main/assets/map/<page>) for a Robolectric test, whose WebView runs no
// script. The page's scripts run in order as it loads, those it loads from beside it (fieldMap.js)
// included; then each stdin line is a "javascript:" URL's code ("?expr": one line, the JSON of expr).
// Each call the page makes on its "android" bridge is one stdout line, [name, ...args], answered by
// one stdin line, [what the app's bridge returned]; "done" ends the load and each URL's code.
const fs = require('fs'), vm = require('vm'), path = require('path');
const dir = path.resolve(__dirname, '../../main/assets/map');
let rest = Buffer.alloc(0);
// stdin is read synchronously, so that a bridge call can wait for its answer
function readLine() {
  for (let i; (i = rest.indexOf(10)) < 0;) {
    const b = Buffer.alloc(65536), n = fs.readSync(0, b, 0, b.length, null);
    if (!n) process.exit(0);
    rest = Buffer.concat([rest, b.subarray(0, n)]);
  }
  const i = rest.indexOf(10), line = rest.toString('utf8', 0, i);
  rest = rest.subarray(i + 1);
  return line;
}
const out = (line) => fs.writeSync(1, line + '\n');
const android = new Proxy({}, { get: (_, name) => (...args) => { out(JSON.stringify([name, ...args.map(String)])); return JSON.parse(readLine())[0]; } });
const ctx2d = new Proxy({}, { get: () => () => {}, set: () => true });
const canvas = { width: 0, height: 0, getContext: () => ctx2d, addEventListener: () => {} };
// Image: no tile loads here (no network)
const ctx = { android, document: { getElementById: () => canvas }, Image: function () {}, JSON, Math, Array, String, Number, Object, innerWidth: 360, innerHeight: 640 };
ctx.window = ctx;
vm.createContext(ctx);
function run(code) {
  try { code(); } catch (e) { out(JSON.stringify(['error', String(e)])); }
  out('done');
}
run(() => {
  for (const [, file, code] of fs.readFileSync(path.join(dir, process.argv[2]), 'utf8').matchAll(/<script(?: src="([^"]+)")?>([\s\S]*?)<\/script>/g))
    vm.runInContext(file ? fs.readFileSync(path.join(dir, file), 'utf8') : code, ctx);
});
for (;;) {
  const line = readLine();
  if (line.startsWith('?')) out(JSON.stringify(vm.runInContext(line.slice(1), ctx)));
  else run(() => vm.runInContext(line, ctx));
}
