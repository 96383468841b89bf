// Private chat: the peer's profile and latest moment, the private-message check (400: the peer takes
// messages from members only; 401: one of the two has blacklisted the other), blacklist, report, the
// user's guild type and guild invites. Follows are the ones api/user/followUser keeps (state.user), when
// that route file keeps them, else this file's own.
// State is seeded from data.json's "chat" key and kept in memory.
module.exports = (router, state, data) => {
  const seed = (data && data.chat) || {};
  const chat = state.chat = {
    users: (seed.users || []).map((u) => Object.assign({}, u)),
    moments: (seed.moments || []).map((m) => Object.assign({}, m)),
    vips: (seed.vips || []).map(String),
    organizes: (seed.organizes || []).map((o) => Object.assign({}, o, { members: Object.assign({}, o.members) })),
    black: {},      // uid -> [uids that uid has blacklisted]
    reports: [],    // {user_id, to_uid, content}
    invites: [],    // {organize_id, user_id, to_uid}
    follows: {},    // uid -> [followed uids], used when no other route keeps follows
  };

  const { err, get, post } = router.api;
  // Every user the server knows: the chat's own, then those of login, link mic and the room hosts.
  chat.user = (uid) => [chat.users, state.login && state.login.users, state.linkmic && state.linkmic.users,
    state.room && state.room.rooms.map((r) => Object.assign({ nickname: r.host.username }, r.host))]
    .reduce((u, list) => u || (list || []).find((x) => String(x.uid) === String(uid)), undefined);
  const needUser = (uid) => chat.user(uid) || err(1004, '用户不存在');
  const blackList = (uid) => (chat.black[String(uid)] = chat.black[String(uid)] || []);
  const isBlack = (uid, to) => blackList(uid).indexOf(String(to)) >= 0;
  const followsOf = (uid) => {
    const map = (state.user && state.user.follows) || chat.follows;
    return map[String(uid)] || [];
  };
  const organizeOf = (uid) => chat.organizes.find((o) => (o.members[String(uid)] || 0) > 0);

  get('api/chat/isPrivateMsg', (req, res, body, q) => {
    needUser(q.to_uid);
    if (isBlack(q.user_id, q.to_uid)) err(401, '你已将对方拉黑，无法发送私信');
    if (isBlack(q.to_uid, q.user_id)) err(401, '对方已将你拉黑，无法发送私信');
    if (needUser(q.to_uid).vipOnly && chat.vips.indexOf(String(q.user_id)) < 0) {
      err(400, '对方只接收会员的私信，成为会员后即可发送');
    }
    return { can_send: true };
  });

  get('api/chat/uinfo', (req, res, body, q) => {
    const u = needUser(q.uid);
    return {
      uid: String(u.uid), nickname: u.nickname, avatar: u.avatar || '',
      isMyconcern: followsOf(q.user_id).map(String).indexOf(String(u.uid)) >= 0,
    };
  });

  get('api/chat/lastMoment', (req, res, body, q) => {
    const u = needUser(q.uid);
    const mine = chat.moments.filter((m) => String(m.uid) === String(u.uid));
    const last = mine[mine.length - 1];
    const result = { isAnchor: !!u.isAnchor };
    if (last) result.moment = Object.assign({ nickname: u.nickname, avatar: u.avatar || '' }, last);
    return result;
  });

  post('api/chat/blackList', (req, res, b) => {
    needUser(b.to_uid);
    const list = blackList(b.user_id);
    const to = String(b.to_uid);
    if (b.type === 'add' && list.indexOf(to) < 0) list.push(to);
    else if (b.type === 'cancel' && list.indexOf(to) >= 0) list.splice(list.indexOf(to), 1);
    else if (b.type !== 'check' && b.type !== 'add' && b.type !== 'cancel') err(1, '未知操作');
    return { is_black: list.indexOf(to) >= 0 };
  });

  post('api/chat/report', (req, res, b) => {
    needUser(b.to_uid);
    if (!b.content) err(1, '请填写举报内容');
    chat.reports.push({ user_id: String(b.user_id), to_uid: String(b.to_uid), content: b.content });
    return { reports: chat.reports.filter((r) => r.to_uid === String(b.to_uid)).length };
  });

  get('api/chat/organizeUserType', (req, res, body, q) => {
    const o = organizeOf(q.user_id);
    return o ? { user_type: o.members[String(q.user_id)], group_id: o.group_id } : { user_type: 0, group_id: '' };
  });

  post('api/chat/inviteOrganize', (req, res, b) => {
    const o = organizeOf(b.user_id) || err(1, '请先加入公会');
    needUser(b.to_uid);
    if ((o.members[String(b.to_uid)] || 0) > 0) err(2, '对方已在公会中');
    chat.invites.push({ organize_id: o.organize_id, user_id: String(b.user_id), to_uid: String(b.to_uid) });
    return { organize_id: o.organize_id, organize_name: o.organize_name };
  });
};
