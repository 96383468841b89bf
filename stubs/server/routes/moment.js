// Short-video feed: videos paged by last_id ("0" = first page, "-1" in the answer = no more), each seen
// by the asking user (is_star, is_follow), with likes, gifts and shares kept in memory, and whether the
// owner is live now (a room of api/room's state hosted by the owner and not ended); moment shares.
// State is seeded from data.json's "feed" key.
module.exports = (router, state, data) => {
  const seed = (data && data.feed) || {};
  const feed = state.feed = {
    videos: (seed.videos || []).map((v) => Object.assign({}, v)),
    gifts: (seed.gifts || []).map((g) => Object.assign({}, g)),
    recharged: (seed.recharged || []).map(String),
    likes: {},         // video id -> [uids]
    giftCounts: {},    // authid -> gifts received outside rooms
    shares: {},        // video id -> [uids, one per share]
    momentShares: {},  // moment id -> [uids]
    follows: {},       // uid -> [followed uids], used when no other route keeps them
  };
  const PAGE = 4;

  const { err, get, post } = router.api;
  const followMap = () => (state.user && state.user.follows) || feed.follows;
  const follows = (uid) => (followMap()[String(uid)] || []).map(String);
  const liveRoomOf = (uid) => ((state.room && state.room.rooms) || [])
    .find((r) => r.host && String(r.host.uid) === String(uid) && !r.ended);
  const likesOf = (id) => (feed.likes[id] = feed.likes[id] || []);
  const needVideo = (id) => feed.videos.find((v) => v.id === String(id)) || err(1004, '视频不存在');
  const baseUrl = (req) => 'http://' + req.headers.host + '/';

  const view = (v, uid, req) => Object.assign({}, v, {
    video_url: baseUrl(req) + 'media/' + v.id + '.mp4',
    like_num: (v.like_num || 0) + likesOf(v.id).length,
    gift_num: (v.gift_num || 0) + (feed.giftCounts[v.authid] || 0),
    is_star: likesOf(v.id).indexOf(String(uid)) >= 0,
    is_follow: follows(uid).indexOf(String(v.uid)) >= 0,
    on_live: !!liveRoomOf(v.uid),
  });
  feed.view = view;
  feed.needVideo = needVideo;

  get('api/moment/shortVideo', (req, res, body, q) => {
    let start = 0;
    if (q.last_id && q.last_id !== '0') {
      start = feed.videos.findIndex((v) => v.id === String(q.last_id)) + 1;
      if (start === 0) err(1004, '视频不存在');
    }
    const page = feed.videos.slice(start, start + PAGE);
    const more = start + PAGE < feed.videos.length;
    return {
      list: page.map((v) => view(v, q.user_id, req)),
      last_id: more ? page[page.length - 1].id : '-1',
    };
  });

  post('api/moment/shareMoment', (req, res, b) => {
    const list = feed.momentShares[String(b.id)] = feed.momentShares[String(b.id)] || [];
    list.push(String(b.user_id));
    return { share_num: list.length };
  });
};
