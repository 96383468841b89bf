// Live room page (the viewer room's fragment): viewers, same-family rooms, game rates and notice, banner state,
// daily tasks and the watch time they count, balance and in-room gifts (the feed's gift list, api/gift), watch
// medals, holiday activity, reports, and the page's part of the enter-room answer (state.roomFragment.enterExtra,
// read by api/room/enterRoom). Rooms are the ones api/room keeps (state.room.rooms); a room is named by its
// host's uid or its room id. State is seeded from data.json's "roomFragment" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.roomFragment) || {};
  const rf = state.roomFragment = {
    viewers: {},      // host uid -> [uid], latest last
    watch: {},        // uid -> seconds watched (a reported minute adds 60)
    giftsSent: {},    // uid -> gifts sent today
    spent: {},        // uid -> coins spent on gifts
    received: {},     // host uid -> {uid: coins}
    balance: {},      // uid -> coins left
    medals: {},       // uid -> [medal types given]
    reports: [],
    maidian: [],
    enterExtra: (room, uid) => enterExtra(room, uid),
  };

  const { err, get, post } = router.api;
  const needUser = (uid) => (uid && uid !== 'null' ? String(uid) : err(1006, '请先登录'));

  const rooms = () => (state.room && state.room.rooms) || [];
  const findRoom = (id) => rooms().find((r) => String(r.host.uid) === String(id) || r.avRoomId === id || r.chatRoomId === id);
  const needRoom = (id) => findRoom(id) || err(1004, '房间不存在');
  const hostOf = (id) => String(needRoom(id).host.uid);
  const users = () => ((state.login && state.login.users) || []);
  const nameOf = (uid) => {
    const u = users().find((x) => String(x.uid) === String(uid));
    return (u && u.nickname) || (seed.names || {})[uid] || '用户' + uid;
  };
  const gifts = () => (state.feed && state.feed.gifts) || [];
  const balanceOf = (uid) => (rf.balance[uid] !== undefined ? rf.balance[uid] : (seed.startBalance || 0));
  const levelOf = (uid) => Math.floor((rf.spent[uid] || 0) / (seed.coinsPerLevel || 100));
  const follows = (uid) => (((state.user && state.user.follows) || {})[uid] || []).map(String);
  const recharged = (uid) => ((state.room && state.room.recharged) || []).indexOf(String(uid)) >= 0;
  const family = (hostUid) => (seed.families || []).find((f) => f.hosts.map(String).indexOf(String(hostUid)) >= 0);
  const tasks = (uid, watch) => (seed.tasks || []).map((t) => ({
    title: t.title, need: t.need, reward: t.reward,
    done: t.kind === 'gift' ? (rf.giftsSent[uid] || 0) : Math.max(Number(watch || 0), rf.watch[uid] || 0),
  }));
  // Top senders of the host, by coins, as names (at most six).
  const sixRank = (hostUid) => Object.entries(rf.received[hostUid] || {})
    .sort((a, b) => b[1] - a[1]).slice(0, 6).map(([uid]) => nameOf(uid));

  const enterExtra = (room, uid) => {
    const host = String(room.host.uid);
    const paid = recharged(uid);
    return {
      followed: follows(uid).indexOf(host) >= 0,
      uidWatchMin: rf.watch[uid] || 0,
      isnowords: (seed.muted || []).map(String).indexOf(String(uid)) >= 0 ? 1 : 0,
      vipLevel: String((seed.vip || {})[uid] || 0),
      wapurl: 'web/tasks.html',
      showDailyDraw: !!state.home && state.home.drawOpen(uid),
      buyYiyuan: !paid,
      isNewAdorable: String(!paid && !rf.spent[uid]),
      guidanceGrabNumber: (seed.rookies || []).map(String).indexOf(String(uid)) >= 0 && !rf.giftsSent[uid] ? 1 : 0,
      sixrank: sixRank(host),
      member: false,
      ...banners(paid),
    };
  };
  // First-recharge banner for a user who never paid, growth-fund banner for one who did (images from data.json).
  const banners = (paid) => ({
    showNewAdorable: paid ? '' : (seed.banners || {}).firstRecharge || '',
    showGrowfund: paid ? (seed.banners || {}).growfund || '' : '',
    firstRechargeUrl: 'web/pay.html', groupFundUrl: 'web/pay.html',
  });

  post('api/liveroom/maidian', (req, res, b) => { rf.maidian.push({ uid: b.uid, key: b.key }); return 'ok'; });

  get('api/liveroom/roomData', (req, res, body, q) => {
    const host = hostOf(q.roomId);
    const f = family(host);
    const live = rooms().filter((r) => !r.ended);
    return {
      family: f ? { familyname: f.name, familyLevel: String(f.level),
        data: live.filter((r) => f.hosts.map(String).indexOf(String(r.host.uid)) >= 0).map((r) => ({
          avRoomId: r.avRoomId, chatRoomId: r.chatRoomId, host: r.host, order_num: r.order_num || 0, steamurl: r.steamurl || [] })) }
        : { data: [] },
      tsConfig: { data: seed.rates || {} },
      notice: (seed.noticeRooms || []).map(String).indexOf(host) >= 0,
    };
  });

  post('api/liveroom/enter', (req, res, b) => {
    const uid = needUser(b.user_id);
    const host = hostOf(b.roomId);
    const list = (rf.viewers[host] || []).filter((u) => u !== uid);
    list.push(uid);
    rf.viewers[host] = list;
    return { total: list.length, list: list.slice(-5).reverse().map((u) => ({ uid: u, username: nameOf(u), avatar: '' })) };
  });

  get('api/liveroom/roomState', (req, res, body, q) => {
    needRoom(q.roomId);
    const paid = recharged(q.user_id);
    return { ...banners(paid), isNewAdorable: !paid && !rf.spent[q.user_id] };
  });

  get('api/liveroom/taskState', (req, res, body, q) =>
    tasks(q.user_id, 0).filter((t) => t.done >= t.need).length);

  get('api/liveroom/tasks', (req, res, body, q) => tasks(needUser(q.user_id), q.watch));

  get('api/liveroom/balance', (req, res, body, q) => balanceOf(needUser(q.user_id)));

  // A watch medal is given once per user and type: 4/5/8 are 10, 30 and 60 minutes watched.
  post('api/liveroom/checkMedal', (req, res, b) => {
    const uid = needUser(b.user_id);
    const name = (seed.watchMedals || {})[b.type];
    if (!name) err(1007, '没有这个勋章');
    const given = rf.medals[uid] = rf.medals[uid] || [];
    if (given.indexOf(b.type) >= 0) return '';
    given.push(b.type);
    return name;
  });

  post('api/liveroom/zscallback', (req, res, b) => {
    const uid = needUser(b.user_id);
    const given = rf.medals[uid] = rf.medals[uid] || [];
    if (given.indexOf('zs') < 0) given.push('zs');
    return 'ok';
  });

  get('api/liveroom/activityInfo', (req, res, body, q) => {
    const a = (seed.activities || {})[hostOf(q.roomId)];
    return a ? Object.assign({ expire_time: String(Math.floor(Date.now() / 1000) + a.expires_in) }, a) : {}; // ends expires_in s from now
  });

  post('api/liveroom/watchMinute', (req, res, b) => {
    const uid = needUser(b.user_id);
    needRoom(b.roomId);
    rf.watch[uid] = (rf.watch[uid] || 0) + 60;
    return rf.watch[uid];
  });

  post('api/liveroom/report', (req, res, b) => {
    const uid = needUser(b.user_id);
    if (!b.content) err(1008, '请选择举报原因');
    rf.reports.push({ uid, host: hostOf(b.roomId), content: b.content });
    return 'ok';
  });

  // Sending costs price x count from the balance; every coinsPerLevel spent is a level, and the new
  // level is answered when it changed (0 otherwise).
  post('api/liveroom/sendGift', (req, res, b) => {
    const uid = needUser(b.user_id);
    const host = hostOf(b.roomId);
    if (String(b.to_uid) === uid) err(1005, '不能给自己赠送礼物');
    const gift = gifts().find((g) => String(g.id) === String(b.gift_id)) || err(1004, '礼物不存在');
    const count = Math.max(1, Number(b.count || 1));
    const cost = gift.price * count;
    const balance = balanceOf(uid);
    if (cost > balance) err(1003, '余额不足，请先充值');
    const before = levelOf(uid);
    rf.balance[uid] = balance - cost;
    rf.spent[uid] = (rf.spent[uid] || 0) + cost;
    rf.giftsSent[uid] = (rf.giftsSent[uid] || 0) + count;
    const hostReceived = rf.received[host] = rf.received[host] || {};
    hostReceived[uid] = (hostReceived[uid] || 0) + cost;
    const after = levelOf(uid);
    return { balance: rf.balance[uid], level: after > before ? after : 0 };
  });

  // H5 pages the room opens (title + text), unless the config's pages already serve them.
  const send = (res, html) => { res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' }); res.end(html); };
  const configPages = (data && data.config && data.config.pages) || {};
  for (const name of Object.keys(seed.pages || {})) {
    if (configPages[name]) continue;
    const p = seed.pages[name];
    router.get('web/' + name + '.html', (req, res) => send(res,
      '<!DOCTYPE html><html><head><meta charset="utf-8"><title>' + p.title + '</title></head><body><h1>' +
      p.title + '</h1><p>' + p.text + '</p></body></html>'));
  }
};
