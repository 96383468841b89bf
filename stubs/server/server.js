// Stands in for the app's backend (its HTTP API), which can't be had here: a small Node HTTP server, no npm packages.
// Listens on 127.0.0.1, port from env PORT (0 = any free port), prints `listening <port>` once ready.
// State lives in memory, seeded from data.json; each routes/*.js exports function(router, state, data) that
// registers handlers: router.get(path, (req, res, body, query) => value) / router.post(...). A handler returns
// the JSON to send (or calls res.json(obj, status) itself). Unknown path -> 404 JSON.
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), qs = require('querystring');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const state = JSON.parse(JSON.stringify(data)); // mutable copy; data stays as shipped
const routes = { GET: new Map(), POST: new Map() };
const router = {
  get: (p, h) => routes.GET.set(norm(p), h),
  post: (p, h) => routes.POST.set(norm(p), h),
};
// The app's envelope: {code: 0, msg: 'ok', data} on success, {code, msg, data: {}} for err(code, msg).
// A wrapped handler gets the caller's uid (request header) as a fifth argument.
const err = (code, msg) => { const e = new Error(msg); e.code = code; throw e; };
const wrap = (h) => (req, res, body, query) => {
  try {
    return { code: 0, msg: 'ok', data: h(req, res, body, query, String(req.headers.uid || '')) };
  } catch (e) {
    if (e.code === undefined) throw e;
    return { code: e.code, msg: e.message, data: {} };
  }
};
router.api = { err, wrap, get: (p, h) => router.get(p, wrap(h)), post: (p, h) => router.post(p, wrap(h)) };
function norm(p) { return '/' + String(p).replace(/^\/+|\/+$/g, ''); }

const dir = path.join(__dirname, 'routes');
if (fs.existsSync(dir)) {
  for (const f of fs.readdirSync(dir).filter((f) => f.endsWith('.js')).sort()) require(path.join(dir, f))(router, state, data);
}

function parseBody(req, raw) {
  if (!raw) return {};
  const type = String(req.headers['content-type'] || '');
  if (type.includes('json')) { try { return JSON.parse(raw); } catch (e) { return {}; } }
  return { ...qs.parse(raw) }; // form-urlencoded (and the default)
}

const server = http.createServer((req, res) => {
  res.json = (obj, status = 200) => {
    if (res.headersSent) return;
    res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify(obj));
  };
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const u = new URL(req.url, 'http://127.0.0.1');
    const h = (routes[req.method] || new Map()).get(norm(u.pathname));
    if (!h) return res.json({ code: 404, msg: 'not found: ' + req.method + ' ' + u.pathname }, 404);
    try {
      const out = h(req, res, parseBody(req, Buffer.concat(chunks).toString('utf8')), Object.fromEntries(u.searchParams));
      if (out !== undefined) res.json(out);
    } catch (e) {
      res.json({ code: 500, msg: String(e && e.message) }, 500);
    }
  });
});
server.listen(Number(process.env.PORT || 0), '127.0.0.1', () => console.log('listening ' + server.address().port));
