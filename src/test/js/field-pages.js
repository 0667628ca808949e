// Runs the field tool pages' scripts (src/main/assets/map) in node with a recording "android"
// bridge, as map-pages.js does; FieldPagesTest runs it inside the Maven build.
const fs = require('fs'), vm = require('vm'), assert = require('assert'), path = require('path');
const root = path.resolve(__dirname, '../../..');
const src = (p) => fs.readFileSync(path.join(root, p), 'utf8');

function load(page) {
  const calls = [];
  const android = new Proxy({}, { get: (_, name) => (...args) => { calls.push([name, ...args]); } });
  const ctx2d = new Proxy({}, { get: () => () => {}, set: () => true });
  const canvas = { width: 0, height: 0, getContext: () => ctx2d, addEventListener: () => {} };
  const ctx = { android, document: { getElementById: () => canvas }, JSON, Math, Array, String, Number, Object };
  ctx.window = ctx;
  vm.createContext(ctx);
  // the page's own script, then the scripts it loads from beside it (fieldMap.js)
  for (const [, file, code] of src('src/main/assets/map/' + page).matchAll(/<script(?: src="([^"]+)")?>([\s\S]*?)<\/script>/g))
    vm.runInContext(file ? src('src/main/assets/map/' + file) : code, ctx);
  ctx.calls = calls;
  ctx.last = (name) => { const c = calls.filter((c) => c[0] === name).pop(); return c && JSON.parse(c[1]); };
  return ctx;
}
const main = 'src/main/java/com/galronix/app/survey/jsapi/';
for (const [page, api] of [['chooseField.html', 'FieldJsApi.java'], ['segmentationField.html', 'DivideFieldJsApi.kt'],
  ['mergingField.html', 'MergeFieldJsApi.kt'], ['navigation.html', 'NavigateJsApi.java']]) {
  const p = load(page);
  for (const m of src(main + api).matchAll(/javascript:([A-Za-z_]\w*)\(/g)) assert.strictEqual(typeof p[m[1]], 'function', page + ' ' + m[1]);
}
assert.strictEqual(typeof load('onlyShowBorder.html').showField, 'function');

const m = 1 / 111319.49, lat = 30.5, lng = 114.3, mLng = m / Math.cos(lat * Math.PI / 180);
const pt = (n, e) => [String(lat + n * m), String(lng + e * mLng)];
const square = (n, e, size) => [pt(n, e), pt(n, e + size), pt(n + size, e + size), pt(n + size, e)];
const centre = (p, n, e) => p.locationCenter(JSON.stringify({ latitude: lat + n * m, longitude: lng + e * mLng, isPanToCenter: true }));

// Dividing a 100 m square along a north-south line from outside it gives two halves of 7.5 mu.
{
  const p = load('segmentationField.html');
  p.showFieldData(JSON.stringify([[square(0, 0, 100)], [square(10, 10, 10)]]));
  p.startSegmentation();
  centre(p, -10, 40); p.addNewSegmentationPoint();
  centre(p, 50, 40); p.addNewSegmentationPoint();
  assert.deepStrictEqual(p.last('responseButtonStates'), [true, true, true, 2]);
  p.getSegmentationedField();
  assert.deepStrictEqual(p.last('responseSegmentationFields')[1], { '0': [100, -1, 1] });  // an anchor inside
  p.repealSegmentationPoint();
  centre(p, -10, 120); p.addNewSegmentationPoint();
  p.getSegmentationedField();
  assert.deepStrictEqual(p.last('responseSegmentationFields')[1], { '0': [102, -1, 1] });  // misses the field
  p.repealSegmentationPoint();
  centre(p, 110, 40); p.addNewSegmentationPoint();
  p.getSegmentationedField();
  const [halves] = p.last('responseSegmentationFields');
  assert.deepStrictEqual(halves.map((h) => h[2]).sort(), ['6.00', '9.00']);
  assert.strictEqual(halves.filter((h) => h[1].length === 1).length, 1);     // the barrier goes with its part
  p.startSegmentation();
  centre(p, -10, 15); p.addNewSegmentationPoint();
  centre(p, 110, 15); p.addNewSegmentationPoint();
  p.getSegmentationedField();
  assert.deepStrictEqual(p.last('responseSegmentationFields')[1], { '0': [101, 0, 1] });   // through the barrier
}

// Merging two squares 10 m apart joined by a channel gives the outline round both; overlapping
// ones are refused.
{
  const p = load('mergingField.html');
  p.showFieldData(JSON.stringify([[[square(0, 0, 50)], []], [[square(0, 60, 50)], []]]));
  p.startMerging();
  centre(p, 25, 59); p.addMergingPoint();
  centre(p, 25, 51); p.addMergingPoint();
  assert.deepStrictEqual(p.last('responseButtonStates'), [false, false, true, 2]);
  p.getMergingField();
  const [border, fields, channels] = p.last('responseMergingFields');
  assert.strictEqual(border.length, 4);
  assert.strictEqual(fields.length, 2);
  // each channel end names the field it joins: the first anchor is nearer the second field
  assert.deepStrictEqual(channels.map((c) => c.map((end) => end[1])), [[1, 0]]);
  const ha = (pts) => Math.abs(pts.reduce((s, a, i) => { const b = pts[(i + 1) % pts.length]; return s + (a[1] - lng) / mLng * (b[0] - lat) / m - (b[1] - lng) / mLng * (a[0] - lat) / m; }, 0)) / 2;
  assert.ok(Math.abs(ha(border.map((q) => q.map(Number))) - 5500) < 1);
  p.showFieldData(JSON.stringify([[[square(0, 0, 50)], []], [[square(0, 40, 50)], []]]));
  p.startMerging(); p.addMergingPoint(); p.addMergingPoint();
  p.getMergingField();
  assert.deepStrictEqual(p.last('responseMergingError'), [104, 0, 1]);
}

// The past fields: a tap answers the field's id, and the chosen ones' borders go back.
{
  const p = load('chooseField.html');
  const path = (n, e) => square(n, e, 50).map((q) => q.join(',')).join(';');
  p.addAAllFieldList(JSON.stringify([{ field_id: '31', fieldName: 'A', field_path: path(0, 0) }, { field_id: '32', fieldName: 'B', field_path: path(0, 100) }]));
  p.tapAt([lat + 25 * m, lng + 125 * mLng]);
  assert.deepStrictEqual(p.calls.pop(), ['responseChoosedFieldIndex', '32_index']);
  p.chooseFieldList(JSON.stringify([{ field_id: '32' }]));
  p.getChoosedField();
  assert.deepStrictEqual(p.last('responseChoosedFieldInfo'), [square(0, 100, 50)]);
}
