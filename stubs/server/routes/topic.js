// Topic posts (动态): a topic's posts sorted "new" (newest first) or "like" (most liked first), paged by
// last_id (the authid the last page ended on; "0" = first page, "-1" in the answer = no more), each seen by
// the asking user (is_like, isfollow from api/user's follows, on_live from api/room's rooms, gifts from the
// feed's out-of-room gifts); likes, deletes (own posts only), reports and seen-post counts kept in memory.
// Seeded from data.json's "topic" key; its images are served at img/topic/<name>.
module.exports = (router, state, data) => {
  const seed = (data && data.topic) || {};
  const topic = state.topic = {
    topics: (seed.topics || []).map((t) => Object.assign({}, t)),
    posts: (seed.posts || []).map((p) => Object.assign({}, p)),
    likes: {},    // authid -> [uids]
    reports: [],  // {uid, authid}
    seen: {},     // authid -> times shown on screen
  };
  const PAGE = 5;

  const { err, wrap } = router.api;
  const base = (req) => 'http://' + req.headers.host + '/';
  const likesOf = (authid) => (topic.likes[authid] = topic.likes[authid] || []);
  const needPost = (authid) => topic.posts.find((p) => p.authid === String(authid)) || err(1004, '动态不存在');
  const follows = (uid) => (((state.user && state.user.follows) || {})[String(uid)] || []).map(String);
  const onLive = (uid) => ((state.room && state.room.rooms) || [])
    .some((r) => r.host && String(r.host.uid) === String(uid) && !r.ended);
  const gifts = (authid) => ((state.feed && state.feed.giftCounts) || {})[authid] || 0;
  const likeNum = (p) => (p.like_num || 0) + likesOf(p.authid).length;
  const topicName = (id) => (topic.topics.find((t) => t.id === String(id)) || {}).content || '';

  const view = (p, uid, req) => ({
    authid: p.authid, uid: p.uid, nickname: p.nickname, avatar: p.avatar || '', content: p.content,
    mine_type: p.mine_type,
    imgs: (p.imgs || []).map((n) => ({ thumb: base(req) + 'img/topic/' + n + '_s.png', big: base(req) + 'img/topic/' + n + '_b.png' })),
    video_url: p.mine_type === '2' ? base(req) + 'media/' + p.authid + '.mp4' : '',
    topic_id: p.topic_id, topic_content: topicName(p.topic_id),
    like_num: likeNum(p), is_like: likesOf(p.authid).indexOf(String(uid)) >= 0,
    gift_num: (p.gift_num || 0) + gifts(p.authid),
    on_live: onLive(p.uid), isfollow: follows(uid).indexOf(String(p.uid)) >= 0,
  });

  const sorters = {
    new: (a, b) => b.create_time - a.create_time,
    like: (a, b) => likeNum(b) - likeNum(a) || b.create_time - a.create_time,
  };

  router.get('api/topic/moments', wrap((req, res, body, q) => {
    const sort = sorters[q.sort] || err(1003, '参数错误');
    const list = topic.posts
      .filter((p) => (!q.topic_id || p.topic_id === String(q.topic_id)) && (!q.touid || p.uid === String(q.touid)))
      .sort(sort);
    let start = 0;
    if (q.last_id && q.last_id !== '0') {
      start = list.findIndex((p) => p.authid === String(q.last_id)) + 1;
      if (start === 0) err(1004, '动态不存在');
    }
    const page = list.slice(start, start + PAGE);
    return {
      list: page.map((p) => view(p, q.uid, req)),
      last_id: start + PAGE < list.length ? page[page.length - 1].authid : '-1',
    };
  }));

  router.post('api/topic/like', wrap((req, res, b) => {
    const p = needPost(b.authid);
    const uid = String(b.uid);
    const list = likesOf(p.authid).filter((x) => x !== uid);
    if (b.type === 'like') list.push(uid);
    else if (b.type !== 'cancel') err(1003, '参数错误');
    topic.likes[p.authid] = list;
    return view(p, uid, req);
  }));

  router.post('api/topic/delete', wrap((req, res, b) => {
    const p = needPost(b.authid);
    if (p.uid !== String(b.uid)) err(1006, '只能删除自己的动态');
    topic.posts = topic.posts.filter((x) => x !== p);
    return { authid: p.authid };
  }));

  router.post('api/topic/report', wrap((req, res, b) => {
    const p = needPost(b.authid);
    if (p.uid === String(b.uid)) err(1007, '不能举报自己的动态');
    topic.reports.push({ uid: String(b.uid), authid: p.authid });
    return { report_num: topic.reports.filter((r) => r.authid === p.authid).length };
  }));

  router.post('api/topic/authIds', wrap((req, res, b) => {
    const ids = String(b.authids || '').split(',').filter((x) => x);
    ids.forEach((id) => { topic.seen[id] = (topic.seen[id] || 0) + 1; });
    return { count: ids.length };
  }));

  const send = (res, buf) => { res.writeHead(200, { 'Content-Type': 'image/png' }); res.end(buf); };
  for (const name of Object.keys(seed.images || {})) {
    router.get('img/topic/' + name, (req, res) => send(res, Buffer.from(seed.images[name], 'base64')));
  }
};
