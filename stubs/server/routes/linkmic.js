// Activity rooms (link mic): the mic queue per room (apply, quit, reorder, list), the seats (1 host,
// 2 manager, 3 guest) with their play URLs, mic open/close per seat, invites from the queue to a seat and
// taking a user off a seat. The caller is the `uid` header the app sends. Queue, seat, mute and invite
// changes are also posted to the room's event channel (state.room, see room.js) as {type, data}:
// allTask, activeInvite, playUrls, phoneMute, downMic.
// State is seeded from data.json's "linkmic" key (its activity rooms join the room list; their room id is the
// host's uid, the id the room page and the event channel use) and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.linkmic) || { rooms: [], users: [] };
  const lm = state.linkmic = {
    rooms: {},   // roomId -> {hostUid, talk_status, queue: [uid], seats: {2: uid, 3: uid}, mute: {uid: 'open'|'close'}}
    invites: {}, // talk_logid -> {talk_logid, invite_id, invite_type, roomId, uid, pushed}
    users: (seed.users || []).slice(),
    nextLog: 1,
  };
  for (const r of seed.rooms || []) {
    lm.rooms[r.avRoomId] = {
      hostUid: String(r.host.uid), talk_status: r.talk_status || 'start', queue: (r.queue || []).map(String),
      seats: Object.assign({}, r.seats || {}), mute: {},
    };
  }
  // The activity rooms join room.js's room list once every route file is loaded.
  setImmediate(() => {
    if (!state.room) return;
    for (const r of seed.rooms || []) {
      if (!state.room.rooms.find((x) => x.avRoomId === r.avRoomId)) {
        state.room.rooms.push({
          avRoomId: r.avRoomId, chatRoomId: r.avRoomId, host: r.host, is_activity: 1,
          order_num: r.order_num || 0, steamurl: r.steamurl || [], secret: false,
        });
      }
    }
  });

  const { err, get, post } = router.api;

  const user = (uid) => {
    const u = (state.login && state.login.users.find((x) => String(x.uid) === uid))
      || lm.users.find((x) => String(x.uid) === uid) || {};
    return { uid, nickname: u.nickname || '用户' + uid, avatar: u.avatar || '' };
  };
  const needRoom = (roomId) => {
    const r = lm.rooms[roomId];
    if (r) return r;
    if (state.room && state.room.rooms.find((x) => x.avRoomId === roomId)) err(1010, '当前房间不是活动房间');
    return err(1004, '房间不存在');
  };
  const roomOfHost = (hostUid) => {
    const id = Object.keys(lm.rooms).find((k) => lm.rooms[k].hostUid === String(hostUid));
    return id ? { id, r: lm.rooms[id] } : err(1004, '房间不存在');
  };
  // The seat type of uid: '1' host, '2' manager, '3' guest, '' none.
  const seatOf = (r, uid) => (r.hostUid === uid ? '1' : ['2', '3'].find((t) => r.seats[t] === uid) || '');
  // Host and manager run the queue and the seats.
  const canManage = (r, uid) => uid !== '' && (r.hostUid === uid || r.seats['2'] === uid);
  const activity = (r) => [['1', r.hostUid], ['2', r.seats['2']], ['3', r.seats['3']]]
    .filter(([, uid]) => uid).map(([type, uid]) => ({ uid, type }));
  const queueList = (r) => r.queue.map((uid, i) => Object.assign(user(uid), { index: i + 1 }));
  const event = (roomId, type, payload) => {
    if (!state.room) return;
    const list = state.room.events[roomId] = state.room.events[roomId] || [];
    list.push({ id: state.room.nextEventId++, type, data: JSON.stringify({ type, data: payload }) });
  };
  const seatUrls = (id, r, caller) => activity(r).map((s) => Object.assign(user(s.uid), {
    type: s.type, url: 'rtmp://play.stub/activity/' + id + '_' + s.uid, is_self: s.uid === caller,
  }));
  const seatsChanged = (roomId, r) => event(roomId, 'playUrls', seatUrls(roomId, r, ''));
  const queueChanged = (roomId, r) =>
    event(roomId, 'allTask', { uinfo: queueList(r), talk_status: r.talk_status, activity: activity(r) });

  // Queue -----------------------------------------------------------------------------------------
  post('api/room/applyTalk', (req, res, b) => {
    const r = needRoom(b.roomId);
    const uid = String(b.uid);
    if (r.talk_status !== 'start') err(1102, '暂停排麦中');
    if (seatOf(r, uid)) err(1103, '您已在麦上');
    if (r.queue.indexOf(uid) >= 0) err(1101, '您已在麦序中');
    r.queue.push(uid);
    queueChanged(b.roomId, r);
    return 'ok';
  });

  // A user leaves the queue, or the host/manager removes someone from it.
  post('api/room/quitTalk', (req, res, b, q, caller) => {
    const r = needRoom(b.roomId);
    const uid = String(b.uid);
    if (caller && caller !== uid && !canManage(r, caller)) err(403, '没有权限');
    if (r.queue.indexOf(uid) < 0) err(1104, '该用户不在麦序中');
    r.queue = r.queue.filter((u) => u !== uid);
    queueChanged(b.roomId, r);
    return 'ok';
  });

  get('api/linkmic/talkList', (req, res, b, q, caller) => {
    const r = needRoom(q.roomId);
    const uinfo = queueList(r);
    return {
      uinfo, talk_status: r.talk_status, activity: activity(r),
      self: uinfo.find((u) => u.uid === caller) || {},
    };
  });

  // The manager's new order: the same users as the queue, in another order.
  post('api/linkmic/sortTalk', (req, res, b, q, caller) => {
    const r = needRoom(b.roomId);
    if (!canManage(r, caller)) err(403, '没有权限');
    const uids = String(b.uids || '').split(',').filter((u) => u);
    if (uids.length !== r.queue.length || uids.some((u) => r.queue.indexOf(u) < 0)) err(1105, '麦序已变化，请刷新');
    r.queue = uids;
    queueChanged(b.roomId, r);
    return 'ok';
  });

  // Seats -----------------------------------------------------------------------------------------
  // Host/manager invites the first of the queue to a seat (type 2 manager, 3 guest); the invitee leaves
  // the queue and takes the seat. invite_type 2 = manager push, 4 = guest video push.
  post('api/linkmic/invite', (req, res, b, q, caller) => {
    const r = needRoom(b.roomId);
    if (!canManage(r, caller)) err(403, '没有权限');
    const type = String(b.type || '3');
    if (r.seats[type]) err(1106, '麦位上已有用户');
    const uid = r.queue[0] || err(1107, '麦序里没有用户');
    r.queue.shift();
    r.seats[type] = uid;
    r.mute[uid] = 'open';
    const inv = {
      talk_logid: String(lm.nextLog++), invite_id: uid, invite_type: type === '2' ? 2 : 4,
      roomId: b.roomId, uid, pushed: false,
    };
    lm.invites[inv.talk_logid] = inv;
    event(b.roomId, 'activeInvite', inv);
    queueChanged(b.roomId, r);
    seatsChanged(b.roomId, r);
    return inv;
  });

  // The seated user reports that the push began: the invite of that user with this log id is marked
  // (the app ignores the answer, so an unknown log id is no error).
  post('api/linkmic/successPushLog', (req, res, b) => {
    const inv = lm.invites[String(b.talk_logid)];
    if (inv && inv.uid === String(b.uid)) inv.pushed = true;
    return inv && inv.pushed ? 'logged' : 'ok';
  });

  get('api/linkmic/activityPlayUrl', (req, res, b, q, caller) => {
    const { id, r } = roomOfHost(q.hostUid);
    return seatUrls(id, r, caller);
  });

  // Opens or closes the mic of a seated user: the user themself, or the host/manager.
  post('api/linkmic/changePhone', (req, res, b, q, caller) => {
    const { id, r } = roomOfHost(b.hostUid);
    const uid = String(b.uid);
    const seat = seatOf(r, uid);
    if (seat !== '2' && seat !== '3') err(1109, '该用户不在麦上');
    if (caller && caller !== uid && !canManage(r, caller)) err(403, '没有权限');
    r.mute[uid] = b.type === 'open' ? 'open' : 'close';
    const out = { type: r.mute[uid], target_identity: seat === '2' ? 'admin' : 'user', target_uid: uid };
    event(id, 'phoneMute', out);
    return out;
  });

  // Takes target_uid off their seat: the user themself, or the host/manager (uid is who asks).
  post('api/linkmic/outTalk', (req, res, b) => {
    const { id, r } = roomOfHost(b.hostUid);
    const target = String(b.target_uid);
    const seat = seatOf(r, target);
    if (seat !== '2' && seat !== '3') err(1109, '该用户不在麦上');
    if (String(b.uid) !== target && !canManage(r, String(b.uid))) err(403, '没有权限');
    delete r.seats[seat];
    delete r.mute[target];
    const out = { status: '7', message: String(b.uid) === target ? '已下麦' : '您已被管理员请下麦', dell_uinfo: { dell_uid: target, type: seat } };
    event(id, 'downMic', out);
    seatsChanged(id, r);
    return out;
  });

  // The room of the host with uid liveId now: no host once the live has ended.
  get('api/linkmic/enterlive', (req, res, b, q) => {
    const r = state.room && state.room.rooms.find((x) => String(x.host && x.host.uid) === String(q.liveId));
    if (!r) err(1004, '房间不存在');
    return r.ended ? { avRoomId: r.avRoomId } : { avRoomId: r.avRoomId, host: r.host, steamurl: r.steamurl || [] };
  });
};
