// The map tiles under the survey and calibration pages: the source of the app's map choice
// (android.getMapHost(), a URL template with {z}, {x} and {y}) at no zoom above its highest
// (android.maxZoom()). A tile shows once it loads; until then the plain canvas does.
var T = {host: android.getMapHost(), max: +android.maxZoom(), img: {}};
// Metres a pixel at zoom 0 on latitude lat (256-pixel tiles).
function tileM(lat) { return 2 * Math.PI * 6378137 / 256 * Math.cos(lat * Math.PI / 180); }
// The scale sc (pixels a metre) on latitude lat, kept to the highest zoom's.
function zoomed(sc, lat) { return Math.min(sc, Math.pow(2, T.max) / tileM(lat)); }
// Draws the loaded tiles of the w x h view centred on o = [lat, lng] at sc pixels a metre.
function tiles(g, o, sc, w, h) {
  if (!T.host) return;
  var z = Math.max(0, Math.round(Math.log(sc * tileM(o[0])) / Math.LN2)), n = Math.pow(2, z);
  var size = sc * tileM(o[0]) * 256 / n, s = Math.sin(o[0] * Math.PI / 180);
  var tx = (o[1] + 180) / 360 * n, ty = (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * n;
  for (var x = Math.floor(tx - w / 2 / size); x < tx + w / 2 / size; x++)
    for (var y = Math.max(0, Math.floor(ty - h / 2 / size)); y < Math.min(n, ty + h / 2 / size); y++) {
      var url = T.host.replace('{z}', z).replace('{x}', (x % n + n) % n).replace('{y}', y), t = T.img[url];
      if (!t) { t = T.img[url] = new Image(); t.onload = function () { draw(); }; t.src = url; }
      if (t.complete && t.naturalWidth) g.drawImage(t, w / 2 + (x - tx) * size, h / 2 + (y - ty) * size, size, size);
    }
}
