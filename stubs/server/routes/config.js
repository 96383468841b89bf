// Startup config: the boot image of the data file in force now, the host config (the API base this
// server answers on), feature switches by key and app version, and the latest app version.
// State is seeded from data.json's "config" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.config) || {};
  const config = state.config = {
    bootImgs: (seed.bootImgs || []).map((b) => Object.assign({}, b)),
    switchs: Object.assign({}, seed.switchs),
    latest: Object.assign({ version: 0, versionName: '', content: '', url: '' }, seed.latest),
  };

  const { wrap } = router.api;
  const base = (req) => 'http://' + req.headers.host + '/';
  const absolute = (req, url) => (!url || /^[a-z]+:/i.test(url) ? url || '' : base(req) + url);

  router.get('api/config/bootImg', wrap((req) => {
    const now = Date.now() / 1000;
    const b = config.bootImgs.find((x) => (!x.start || x.start <= now) && (!x.end || now <= x.end));
    if (!b) return {};
    return { image: absolute(req, b.image), href: absolute(req, b.href), title: b.title || '', last_referer: b.last_referer || '' };
  }));

  router.get('api/config/hostConfig', wrap((req) => ({ host: base(req) })));

  router.get('api/config/switchs', wrap((req, res, body, q) => {
    const s = config.switchs[q.key];
    return { switchs: !!s && s.on !== false && Number(q.version || 0) >= (s.minVersion || 0) };
  }));

  router.get('api/config/checkUpdate', wrap((req, res, body, q) =>
    Object.assign({}, config.latest, { url: absolute(req, config.latest.url), current: Number(q.version || 0) })));

  const send = (res, type, buf) => { res.writeHead(200, { 'Content-Type': type }); res.end(buf); };
  for (const name of Object.keys(seed.images || {})) {
    router.get('img/' + name, (req, res) => send(res, 'image/png', Buffer.from(seed.images[name], 'base64')));
  }
  for (const name of Object.keys(seed.pages || {})) {
    const p = seed.pages[name];
    router.get('web/' + name + '.html', (req, res) => send(res, 'text/html; charset=utf-8',
      '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + p.title + '</title></head><body><h1>' +
      p.title + '</h1><p>' + p.text + '</p></body></html>'));
  }

  router.get('spider/README.md', (req, res) => send(res, 'text/plain; charset=utf-8',
    'host config: ' + base(req) + 'api/config/hostConfig\n'));
};
