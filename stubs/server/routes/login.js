// Login: auto-login of a known user, platform login (the auth code names the platform account: a known
// account logs its user in, a new one registers a user), carrier one-key login (the token "onekey:<number>"
// logs in the user bound to that number; a number bound to no user answers 500).
// State is seeded from data.json's "login" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.login) || {};
  const login = state.login = {
    users: (seed.users || []).map((u) => Object.assign({ accounts: [] }, u, { accounts: (u.accounts || []).slice() })),
    nextUid: seed.nextUid || 20001,
  };

  const { err, wrap } = router.api;
  const model = (u) => ({ uid: String(u.uid), nickname: u.nickname || '', avatar: u.avatar || '',
    medals: { watch: ((state.roomFragment || {}).watch || {})[u.uid] || 0 } });

  router.post('api/login/autoLogin', wrap((req, res, b) => {
    const u = login.users.find((x) => String(x.uid) === String(b.uid));
    if (!u) err(401, '登录已失效，请重新登录');
    return model(u);
  }));

  router.post('api/login/platformLogin', wrap((req, res, b) => {
    if (!b.code) err(400, '授权失败');
    let u = login.users.find((x) => x.accounts.indexOf(b.code) >= 0);
    if (!u) {
      const uid = String(login.nextUid++);
      u = { uid, nickname: '用户' + uid, avatar: '', phone: '', accounts: [b.code] };
      login.users.push(u);
    }
    return model(u);
  }));

  router.post('api/login/oneKeyLogin', wrap((req, res, b) => {
    const m = /^onekey:(\d+)$/.exec(b.token || '');
    if (!m) err(400, '一键登录校验失败');
    const u = login.users.find((x) => x.phone === m[1]);
    if (!u) err(500, '该手机号未绑定用户');
    return model(u);
  }));
};
