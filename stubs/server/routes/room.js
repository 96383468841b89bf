// Live room (viewer side): room list, enter room (blacklist, ended rooms), play and push URLs, link mic,
// recharge status, and the room's event channel (join / leave / events, polled by the app).
// State is seeded from data.json's "room" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.room) || { rooms: [] };
  const room = state.room = {
    rooms: seed.rooms.map((r) => JSON.parse(JSON.stringify(r))),
    viewers: {},     // roomId -> [uid]
    events: {},      // roomId -> [{id, type, data}]
    linkMic: {},     // roomId -> [uid]
    recharged: [],   // uids that have recharged (none: billing answers unpaid)
    poorNetwork: 0,
    nextEventId: 1,
  };

  const find = (roomId) => room.rooms.find((r) => r.avRoomId === roomId || r.chatRoomId === roomId || r.host.uid === roomId); // the room page keys a room by its host's uid
  const publicRoom = (r) => ({
    avRoomId: r.avRoomId, chatRoomId: r.chatRoomId, host: r.host, is_activity: r.is_activity || 0,
    order_num: r.order_num || 0, steamurl: r.steamurl || [], secret: !!r.secret,
  });
  const blacklisted = (r, uid) => (r.blacklist || []).indexOf(String(uid)) >= 0;
  const pushEvent = (roomId, type, payload) => {
    const list = room.events[roomId] = room.events[roomId] || [];
    const ev = { id: room.nextEventId++, type, data: JSON.stringify({ type, data: payload || {} }) };
    list.push(ev);
    return ev;
  };
  const lastEventId = (roomId) => {
    const list = room.events[roomId] || [];
    return list.length ? list[list.length - 1].id : 0;
  };
  const { err, get, post } = router.api;
  const needRoom = (roomId) => find(roomId) || err(1004, '房间不存在');

  get('api/room/liveList', () =>
    room.rooms.filter((r) => !r.ended).map(publicRoom));

  get('api/room/checkBlacklist', (req, res, body, q) =>
    blacklisted(needRoom(q.roomId), q.user_id));

  get('api/room/enterRoom', (req, res, body, q) => {
    const r = needRoom(q.roomId);
    if (r.ended) err(1001, '直播已结束');
    if (blacklisted(r, q.user_id)) err(1002, '您已被该房间列入黑名单');
    return Object.assign({ is_activity: r.is_activity || 0, onPKing: !!r.onPKing },
      state.roomFragment ? state.roomFragment.enterExtra(r, q.user_id) : {}); // the room page's part (routes/room_fragment.js)
  });

  get('api/room/playUrl', (req, res, body, q) => {
    const r = needRoom(q.roomId);
    if (r.ended) err(1001, '直播已结束');
    return Object.assign(publicRoom(r), { playUrl: (r.steamurl || [])[0] || '' });
  });

  get('api/room/linkMicList', (req, res, body, q) =>
    (room.linkMic[q.roomId] || []).map((uid) => {
      const u = (state.chat && state.chat.user(uid)) || {};
      return { uid, nickname: u.nickname || '用户' + uid, avatar: u.avatar || '' };
    }));

  post('api/room/requestLinkMic', (req, res, b) => {
    const r = needRoom(b.roomId);
    if (r.linkMicOff) err(403, '主播拒绝了您的连麦请求');
    const list = room.linkMic[b.roomId] = room.linkMic[b.roomId] || [];
    if (list.indexOf(String(b.uid)) < 0) list.push(String(b.uid));
    pushEvent(b.roomId, 'linkMic', { uid: b.uid, action: 'start' });
    return 'ok';
  });

  post('api/room/stopLinkMic', (req, res, b) => {
    room.linkMic[b.roomId] = (room.linkMic[b.roomId] || []).filter((u) => u !== String(b.uid));
    pushEvent(b.roomId, 'linkMic', { uid: b.uid, action: 'stop' });
    return 'ok';
  });

  post('api/room/linkMicStart', (req, res, b) =>
    ({ pushUrl: 'rtmp://push.stub/live/' + b.hostUid + '_' + b.uid }));

  post('api/room/linkMicPush', () => 'ok');

  post('api/room/activityPushUrl', (req, res, b) => {
    needRoom(b.roomId);
    return { pushUrl: 'rtmp://push.stub/activity/' + b.roomId + '_' + b.uid };
  });

  post('api/room/poorNetwork', () => { room.poorNetwork++; return 'ok'; });

  get('api/room/pkTopUid', (req, res, body, q) => needRoom(q.roomId).pkTopUid || '');

  // The event channel: join answers the id of the room's latest event; events answers those after it.
  post('api/room/join', (req, res, b) => {
    const id = needRoom(b.roomId).avRoomId;
    const list = room.viewers[id] = room.viewers[id] || [];
    if (list.indexOf(String(b.uid)) < 0) list.push(String(b.uid));
    return lastEventId(id);
  });

  post('api/room/leave', (req, res, b) => {
    const r = find(b.roomId), rf = state.roomFragment, id = (r || { avRoomId: b.roomId }).avRoomId;
    room.viewers[id] = (room.viewers[id] || []).filter((u) => u !== String(b.uid));
    if (r && rf) rf.viewers[r.host.uid] = (rf.viewers[r.host.uid] || []).filter((u) => u !== String(b.uid)); // the page's viewer list
    return 'ok';
  });

  get('api/room/events', (req, res, body, q) =>
    (room.events[(find(q.roomId) || { avRoomId: q.roomId }).avRoomId] || []).filter((e) => e.id > Number(q.after || 0)));

  // The host ends the live: the room leaves the list and its viewers get a liveEnd event.
  post('api/room/endLive', (req, res, b) => {
    const r = needRoom(b.roomId);
    r.ended = true;
    pushEvent(r.avRoomId, 'liveEnd', { roomId: r.avRoomId });
    return 'ok';
  });

  // The host starts / ends a PK (a second start is "again") and turns the room's activity on / off.
  post('api/room/pkStart', (req, res, b) => {
    const r = needRoom(b.roomId);
    pushEvent(r.avRoomId, 'pkStart', { again: !!r.pkCount });
    r.pkCount = (r.pkCount || 0) + 1;
    r.onPKing = true;
    return 'ok';
  });

  post('api/room/pkEnd', (req, res, b) => {
    const r = needRoom(b.roomId);
    r.onPKing = false;
    pushEvent(r.avRoomId, 'pkEnd', {});
    return 'ok';
  });

  post('api/room/activity', (req, res, b) => {
    pushEvent(needRoom(b.roomId).avRoomId, 'active', { active: b.active === 'true' });
    return 'ok';
  });

  get('api/config/rechargeStatus', (req, res, body, q) =>
    ({ isRecharge: room.recharged.indexOf(String(q.userId)) >= 0 }));
};
