// Home page: the home config (whether today's daily draw is still open for the user, the fake room's id)
// and the home page's statistics reports (counted per type and key, and per user).
// State is seeded from data.json's "home" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.home) || {};
  const home = state.home = {
    dailyDraw: !!seed.dailyDraw,
    drawnToday: (seed.drawnToday || []).map(String),
    fakeRoomId: seed.fakeRoomId || '',
    statistics: {}, // "type/key" -> {count, users: {uid: count}}
    drawOpen: (uid) => home.dailyDraw && home.drawnToday.indexOf(String(uid)) < 0, // also read by the room page
  };
  const { err, wrap } = router.api;

  // The daily draw shows while it is on and the user has not drawn today.
  router.get('api/home/diamondNews', wrap((req, res, body, q) => ({
    isShowDailyDraw: home.drawOpen(q.user_id),
    fakeRoomId: home.fakeRoomId,
  })));

  router.post('api/home/statistics', wrap((req, res, b) => {
    if (!b.type || !b.key) err(1003, '参数错误');
    const s = home.statistics[b.type + '/' + b.key] = home.statistics[b.type + '/' + b.key] || { count: 0, users: {} };
    s.count++;
    s.users[String(b.user_id)] = (s.users[String(b.user_id)] || 0) + 1;
    return s.count;
  }));
};
