// What the field tools' map pages share: the points' forms, plane geometry in metres (area in mu,
// point in ring, crossings), the view that fits the points, and the plain canvas that each page's
// paint(g) draws on. A page's own script comes first and names S (its state) and paint.
var K = Math.PI / 180 * 6378137, MU = 666.6667;
var V = {c: null, ext: 50, drag: null};
function parse(v) { return typeof v === 'string' ? (v === '' ? null : JSON.parse(v)) : v; }
function flag(v) { return v === true || v === 'true'; }
function ll(p) { return p.latitude !== undefined ? [+p.latitude, +p.longitude] : [+p[0], +p[1]].concat(p.slice(2)); }
function str(p) { return [String(p[0]), String(p[1])].concat(p.slice(2)); }
// Metres east/north of o.
function xy(p, o) { return [(p[1] - o[1]) * K * Math.cos(o[0] * Math.PI / 180), (p[0] - o[0]) * K]; }
function areaM2(pts) {
  var s = 0;
  for (var i = 0; pts.length > 2 && i < pts.length; i++) {
    var a = xy(pts[i], pts[0]), b = xy(pts[(i + 1) % pts.length], pts[0]);
    s += a[0] * b[1] - b[0] * a[1];
  }
  return Math.abs(s) / 2;
}
function mu(pts) { return (areaM2(pts) / MU).toFixed(2); }
function inside(p, ring) {
  var c = false;
  for (var i = 0, j = ring.length - 1; i < ring.length; j = i++) {
    var a = ring[i], b = ring[j];
    if ((a[0] > p[0]) !== (b[0] > p[0]) && p[1] < (b[1] - a[1]) * (p[0] - a[0]) / (b[0] - a[0]) + a[1]) c = !c;
  }
  return c;
}
// Where segments ab and cd cross: t along ab, u along cd and the point; null if they don't.
function cross(a, b, c, d) {
  var r = [b[0] - a[0], b[1] - a[1]], s = [d[0] - c[0], d[1] - c[1]], den = r[0] * s[1] - r[1] * s[0];
  if (!den) return null;
  var t = ((c[0] - a[0]) * s[1] - (c[1] - a[1]) * s[0]) / den, u = ((c[0] - a[0]) * r[1] - (c[1] - a[1]) * r[0]) / den;
  return t >= 0 && t <= 1 && u >= 0 && u <= 1 ? {t: t, u: u, p: [a[0] + t * r[0], a[1] + t * r[1]]} : null;
}
function ringsCross(a, b) {
  for (var i = 0; i < a.length; i++) for (var j = 0; j < b.length; j++)
    if (cross(a[i], a[(i + 1) % a.length], b[j], b[(j + 1) % b.length])) return true;
  return false;
}
// Shows the points: the view centres on them and spans them.
function fit(pts) {
  if (!pts || !pts.length) return;
  var lat = 0, lng = 0;
  pts.forEach(function (p) { lat += p[0]; lng += p[1]; });
  V.c = [lat / pts.length, lng / pts.length];
  V.ext = 20;
  pts.forEach(function (p) { var d = xy(p, V.c); V.ext = Math.max(V.ext, Math.abs(d[0]), Math.abs(d[1])); });
}
function locationCenter(json) { var o = parse(json); S.me = ll(o); if (flag(o.isPanToCenter) || !V.c) V.c = S.me.slice(0, 2); draw(); }
var cv = document.getElementById('map'), W = 360, H = 640;
function scale() { return Math.min(W, H) / 2 / (V.ext * 1.2); }
function px(p) { var d = xy(p, V.c), k = scale(); return [W / 2 + d[0] * k, H / 2 - d[1] * k]; }
function unpx(x, y) { var k = scale(); return [V.c[0] + (H / 2 - y) / k / K, V.c[1] + (x - W / 2) / k / K / Math.cos(V.c[0] * Math.PI / 180)]; }
function ring(g, pts, stroke, fill, close) {
  if (!pts.length) return;
  g.beginPath();
  pts.forEach(function (p, i) { var q = px(p); if (i) g.lineTo(q[0], q[1]); else g.moveTo(q[0], q[1]); });
  if (close !== false) g.closePath();
  if (fill) { g.fillStyle = fill; g.fill(); }
  g.strokeStyle = stroke; g.lineWidth = 2; g.stroke();
}
function dot(g, p, color) { var q = px(p); g.beginPath(); g.arc(q[0], q[1], 6, 0, 7); g.fillStyle = color; g.fill(); }
function draw() {
  if (!cv || !cv.getContext) return;
  W = cv.width = window.innerWidth || 360; H = cv.height = window.innerHeight || 640;
  var g = cv.getContext('2d');
  g.fillStyle = '#24341f'; g.fillRect(0, 0, W, H);
  if (!V.c) return;
  paint(g);
  if (S.me) dot(g, S.me, '#2f80ed');
}
// A drag moves the map; the centre is where anchors go.
if (cv && cv.addEventListener) {
  cv.addEventListener('pointerdown', function (e) { V.drag = [e.offsetX, e.offsetY]; V.moved = false; });
  cv.addEventListener('pointermove', function (e) {
    if (!V.drag || !V.c) return;
    var a = unpx(V.drag[0], V.drag[1]), b = unpx(e.offsetX, e.offsetY);
    V.c = [V.c[0] + a[0] - b[0], V.c[1] + a[1] - b[1]]; V.drag = [e.offsetX, e.offsetY]; V.moved = true; draw();
  });
  cv.addEventListener('pointerup', function (e) { V.drag = null; if (!V.moved && V.c && window.tapAt) tapAt(unpx(e.offsetX, e.offsetY)); });
}
window.onresize = draw;
draw();
