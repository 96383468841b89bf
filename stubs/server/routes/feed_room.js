// From outside a room: whether the user has recharged (api/room's recharges or data.json's feed.recharged),
// and entering the room a user is live in now (api/room's rooms: ended rooms and blacklists refuse).
module.exports = (router, state) => {
  const { err, get, post } = router.api;

  get('api/room/isRecharge', (req, res, body, q) => {
    const recharged = ((state.room && state.room.recharged) || []).concat(state.feed.recharged).map(String);
    return { is_recharge: recharged.indexOf(String(q.user_id)) >= 0 };
  });

  // A payment's notice that a user paid into api/room's recharges (no payment here: tests mark their paid user).
  post('api/pay/notify', (req, res, b) => (state.room.recharged.push(String(b.user_id || err(400, '缺少用户'))), true));

  get('api/room/enterUserRoom', (req, res, body, q) => {
    const r = ((state.room && state.room.rooms) || [])
      .find((x) => x.host && String(x.host.uid) === String(q.uid) && !x.ended) || err(1001, '主播未开播');
    if ((r.blacklist || []).indexOf(String(q.user_id)) >= 0) err(1002, '您已被该房间列入黑名单');
    return {
      liveModel: {
        avRoomId: r.avRoomId, chatRoomId: r.chatRoomId, host: r.host, is_activity: r.is_activity || 0,
        order_num: r.order_num || 0, steamurl: r.steamurl || [], secret: !!r.secret,
        playUrl: (r.steamurl || [])[0] || '',
      },
      entenModel: { is_activity: r.is_activity || 0, onPKing: !!r.onPKing },
    };
  });
};
