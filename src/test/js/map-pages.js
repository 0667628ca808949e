// Runs the map pages' scripts (src/main/assets/map) in node with a recording "android" bridge
// and a canvas that draws nothing; MapPagesTest runs it inside the Maven build.
const fs = require('fs'), vm = require('vm'), assert = require('assert'), path = require('path');
const root = path.resolve(__dirname, '../../..');
const src = (p) => fs.readFileSync(path.join(root, p), 'utf8');

// The bridge answers the tile source and highest zoom of [answers]; tiles (Image) load nothing.
function load(page, answers = { getMapHost: 'https://tiles.test/{z}/{x}/{y}.png', maxZoom: 20 }) {
  const calls = [], images = [];
  const android = new Proxy({}, { get: (_, name) => (...args) => { calls.push([name, ...args]); return answers[name]; } });
  const ctx2d = new Proxy({}, { get: () => () => {}, set: () => true });
  const canvas = { width: 0, height: 0, getContext: () => ctx2d, addEventListener: () => {} };
  const ctx = { android, document: { getElementById: () => canvas }, Image: function () { images.push(this); }, JSON, Math, Array, String, Number };
  ctx.window = ctx; ctx.innerWidth = 360; ctx.innerHeight = 640;
  vm.createContext(ctx);
  // the page's scripts in order, tiles.js included
  for (const [, file, code] of src('src/main/assets/map/' + page).matchAll(/<script(?: src="([^"]+)")?>([\s\S]*?)<\/script>/g))
    vm.runInContext(file ? src('src/main/assets/map/' + file) : code, ctx);
  ctx.images = images;
  ctx.last = (name) => { const c = calls.filter((c) => c[0] === name).pop(); return c && c.slice(1); };
  ctx.calls = calls;
  return ctx;
}
// The functions the app calls through "javascript:" URLs, from the given sources.
function called(files) {
  const names = new Set();
  files.forEach((f) => { for (const m of src(f).matchAll(/javascript:([A-Za-z_]\w*)\(/g)) names.add(m[1]); });
  return names;
}
const m = 1 / 111319.49;              // a metre of latitude, in degrees
const lat = 30.5, lng = 114.3, mLng = m / Math.cos(lat * Math.PI / 180);
const at = (n, e) => JSON.stringify({ latitude: lat + n * m, longitude: lng + e * mLng, baseInfo: '' });

// Every function the app calls on each page is there.
{
  const s = load('Survey.html'), c = load('calibration.html');
  const main = 'src/main/java/com/galronix/app/survey/';
  for (const n of called([main + 'jsapi/SurveyJsApi.java', main + 'main/map/MapModelImp.kt'])) assert.strictEqual(typeof s[n], 'function', 'Survey.html ' + n);
  assert.strictEqual(typeof s.locationCenter, 'function');
  for (const n of called([main + 'jsapi/CalibrateJsApi.java'])) assert.strictEqual(typeof c[n], 'function', 'calibration.html ' + n);
}

// Surveying a 100 m square with a barrier: the page answers the points and the areas in mu.
{
  const s = load('Survey.html');
  s.surveyActive(true);
  [[0, 0], [0, 100], [100, 100], [100, 0]].forEach(([n, e]) => s.addBorderPoint(at(n, e)));
  let info = JSON.parse(s.last('responseAllPointInfo')[0]);
  assert.strictEqual(info.borderPoint.length, 4);
  assert.strictEqual(info.borderPoint[1][1], String(lng + 100 * mLng));
  assert.strictEqual(info.borderArea, '15.00');                       // 10000 m² = 15 mu
  s.createBarrier(1);
  [[10, 10], [10, 30], [30, 30], [30, 10]].forEach(([n, e]) => s.addBarrierPoint(JSON.stringify({ index: 1, latitude: lat + n * m, longitude: lng + e * mLng })));
  info = JSON.parse(s.last('responseAllPointInfo')[0]);
  assert.deepStrictEqual(info.barrierArea, ['0.60']);                // 400 m²
  s.BarrierErrorDetail();
  assert.strictEqual(s.last('responseBarrierErrorDetail')[0], '-1,-1,-1');
  // points 2 and 3 swapped make the border cross itself; undoing the swap mends it
  s.changeBorderPointSn(JSON.stringify({ originalSn: 2, adjustSn: 3 }));
  s.BorderErrorDetail();
  assert.strictEqual(s.last('responseBarrierErrorDetail')[0].split(',')[0], '1');
  s.repealLastChangeBorderPointSn(false);
  s.deleteBorderPoint(4);
  info = JSON.parse(s.last('responseAllPointInfo')[0]);
  assert.strictEqual(info.borderArea, '7.50');
  s.BarrierErrorDetail();
  assert.strictEqual(s.last('responseBarrierErrorDetail')[0], '2,0,-1');   // the barrier sticks out
  s.calculateAreaWithBorderPoints(JSON.stringify([[String(lat), String(lng)], [String(lat), String(lng + 200 * mLng)], [String(lat + 50 * m), String(lng)]]));
  assert.strictEqual(s.last('responseCalculateAreaWithBorderPoints')[0], '7.50');
}

// Ranging from the device's position: "area in mu,distance in km".
{
  const s = load('Survey.html');
  s.rangingModel(true);
  s.locationCenter(JSON.stringify({ latitude: lat, longitude: lng, isPanToCenter: true }));
  s.addAnchor();
  s.locationCenter(JSON.stringify({ latitude: lat + 1500 * m, longitude: lng, isPanToCenter: false }));
  s.addAnchor();
  assert.strictEqual(s.last('responseDistanceInfo')[0], '0.00,1.50');
}

// A tap on a listed field answers its index; AB points and the map centre go back in the shapes
// the app reads.
{
  const s = load('Survey.html');
  const sq = (n0) => [[n0, 0], [n0, 40], [n0 + 40, 40], [n0 + 40, 0]].map(([n, e]) => [String(lat + n * m), String(lng + e * mLng)]);
  s.showAreaListNew(JSON.stringify([{ boarderData: sq(0), fieldName: 'a', is_used: false, field_area: '2.40' }, { boarderData: sq(100), fieldName: 'b', is_used: false, field_area: '2.40' }]));
  s.tap(180, 320);                                      // the centre of the view, between the fields
  assert.strictEqual(s.last('responseChooseFieldIndex'), undefined);
  s.mapCenterMoveToLatLng(JSON.stringify({ latitude: lat + 120 * m, longitude: lng + 20 * mLng }));
  assert.deepStrictEqual(JSON.parse(s.last('responseMapCenter')[0])[0].map((v) => +v.toFixed(6)), [+(lng + 20 * mLng).toFixed(6), +(lat + 120 * m).toFixed(6)]);
  s.tap(180, 320);
  assert.deepStrictEqual(s.last('responseChooseFieldIndex'), ['[1]']);
  s.ABModelAddPoint(JSON.stringify({ pointA: lat + ',' + lng }));
  assert.deepStrictEqual(JSON.parse(s.last('responseABPointDetails')[0]), { pointA: lat + ',' + lng, pointB: '' });
}

// The app's own forms: AB points as objects, areas and routes as "lat,lng;lat,lng", one no-fly circle a call.
{
  const s = load('Survey.html');
  const sq = [[0, 0], [100, 0], [100, 20], [0, 20]].map(([n, e]) => (lat + n * m) + ',' + (lng + e * mLng)).join(';');
  s.ABModelAddPoint(JSON.stringify({ pointA: { latitude: lat, longitude: lng }, pointB: '' }));
  assert.deepStrictEqual(JSON.parse(s.last('responseABPointDetails')[0]), { pointA: lat + ',' + lng, pointB: '' });
  s.ABModelAddPoint(JSON.stringify({ pointA: '', pointB: lat + ',' + lng }));              // on top of A
  assert.strictEqual(JSON.parse(s.last('responseABPointDetails')[0]).pointB, '-1');
  s.showABArea(sq);
  assert.deepStrictEqual(s.last('responseABArea'), ['3.00']);
  s.customAPShow(JSON.stringify({ airPlanPoints: sq, borderPoints: sq }));
  assert.deepStrictEqual(s.last('responseCustomAPArea'), ['3.00']);
  s.showNoFlyZone(JSON.stringify({ centerPint: [lat, lng], radius: 30 }));
  s.showNoFlyZone(JSON.stringify({ centerPint: [lat + 0.01, lng], radius: 30 }));
  assert.strictEqual(s.S.noFly.length, 2);
}

// Calibration: the points measured again move the last border by their mean offset.
{
  const c = load('calibration.html');
  const border = [[0, 0], [0, 10], [10, 10], [10, 0]].map(([n, e]) => [String(lat + n * m), String(lng + e * mLng)]);
  c.showLastCalibrationFieldData(JSON.stringify({ correctValue: ['0', '0'], borderPoint: border }));
  c.startCalibrationEvent();
  assert.strictEqual(JSON.parse(c.last('responseCalibrationInfo')[0]).correctNumX, '-1');
  c.locationCenter(JSON.stringify({ latitude: lat + 1 * m, longitude: lng, isPanToCenter: false }));
  c.addCalibrationPoint();                                                           // 1 m north of corner 1
  c.addCalibrationPoint(JSON.stringify({ latitude: lat + 11 * m, longitude: lng + 10 * mLng, baseInfo: '', pointType: 'G' }));
  c.addCalibrationPoint(at(50, 50));
  c.deleteSelectedPointEvent();                                                      // the stray one
  c.startCalibrationEvent();
  const res = JSON.parse(c.last('responseCalibrationInfo')[0]);
  assert.strictEqual(res.correctNumX, (m).toFixed(9));
  assert.strictEqual(+res.correctNumY, 0);
  assert.strictEqual(res.finishPoint.length, 4);
  assert.ok(Math.abs(+res.finishPoint[2][0] - (lat + 11 * m)) < 1e-9);
}
// Both pages draw tiles of the bridge's source beneath the shapes, at no zoom above its highest
// (a 4 m square would be shown at zoom 20 or more).
for (const page of ['Survey.html', 'calibration.html']) {
  const p = load(page, { getMapHost: 'https://tiles.test/{z}/{x}/{y}.png', maxZoom: 18 });
  assert.deepStrictEqual(p.calls.map((c) => c[0]), ['getMapHost', 'maxZoom']);
  const sq = [[0, 0], [0, 4], [4, 4], [4, 0]].map(([n, e]) => [String(lat + n * m), String(lng + e * mLng)]);
  if (p.showArea) p.showArea(JSON.stringify({ borderPoint: sq })); else p.showLastCalibrationFieldData(JSON.stringify({ borderPoint: sq }));
  const urls = p.images.map((t) => t.src);
  assert.ok(urls.length && urls.every((u) => /^https:\/\/tiles\.test\/18\/\d+\/\d+\.png$/.test(u)), page + ' ' + urls);
  const r = lat * Math.PI / 180, x = Math.floor((lng + 180) / 360 * 2 ** 18), y = Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 2 ** 18);
  assert.ok(urls.includes(`https://tiles.test/18/${x}/${y}.png`), page);
}
console.log('map pages OK');
