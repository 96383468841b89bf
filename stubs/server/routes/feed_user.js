// Follow / unfollow (kept per user in state.user.follows, which api/chat reads too), video likes and
// video shares for the short-video feed. Uses the feed's state (routes/moment.js).
module.exports = (router, state) => {
  const followMap = () => {
    state.user = state.user || {};
    return (state.user.follows = state.user.follows || {});
  };
  followMap();
  const { err, post } = router.api;

  post('api/user/followUser', (req, res, b) => {
    const uid = String(b.user_id);
    const to = String(b.to_uid);
    if (!b.user_id || !b.to_uid) err(1003, '参数错误');
    if (uid === to) err(1005, '不能关注自己');
    const follows = followMap();
    const list = (follows[uid] || []).map(String).filter((x) => x !== to);
    if (b.type === 'follow') list.push(to);
    else if (b.type !== 'cancel') err(1003, '参数错误');
    follows[uid] = list;
    return { is_follow: b.type === 'follow' };
  });

  post('api/user/likeVideo', (req, res, b) => {
    if (!b.user_id || b.user_id === 'null') err(1006, '请先登录');
    const v = state.feed.needVideo(b.id);
    const likes = (state.feed.likes[v.id] = state.feed.likes[v.id] || []).filter((x) => x !== String(b.user_id));
    if (String(b.type) === '1') likes.push(String(b.user_id));
    else if (String(b.type) !== '2') err(1003, '参数错误');
    state.feed.likes[v.id] = likes;
    return state.feed.view(v, b.user_id, req);
  });

  post('api/user/shareVideo', (req, res, b) => {
    const v = state.feed.needVideo(b.id);
    const list = state.feed.shares[v.id] = state.feed.shares[v.id] || [];
    list.push(String(b.user_id));
    return { share_num: list.length };
  });
};
