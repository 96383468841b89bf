// Gifts sent outside a room (from a moment or a short video): the gift list and sending one, which
// counts for the work (authid) in the feed's state (routes/moment.js).
module.exports = (router, state) => {
  const err = (code, msg) => { const e = new Error(msg); e.code = code; throw e; };
  const wrap = (h) => (req, res, body, query) => {
    try {
      return { code: 0, msg: 'ok', data: h(req, res, body, query) };
    } catch (e) {
      if (e.code === undefined) throw e;
      return { code: e.code, msg: e.message, data: {} };
    }
  };
  const get = (p, h) => router.get(p, wrap(h));
  const post = (p, h) => router.post(p, wrap(h));

  get('api/gift/outGiftList', () => ({ grabs: state.feed.gifts }));

  post('api/gift/sendOutGift', (req, res, b) => {
    if (!b.user_id || b.user_id === 'null') err(1006, '请先登录');
    if (String(b.user_id) === String(b.to_uid)) err(1005, '不能给自己赠送礼物');
    const gift = state.feed.gifts.find((g) => String(g.id) === String(b.gift_id)) || err(1004, '礼物不存在');
    state.feed.giftCounts[b.authid] = (state.feed.giftCounts[b.authid] || 0) + 1;
    return gift;
  });
};
