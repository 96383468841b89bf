// Gifts sent outside a room (from a moment or a short video): the gift list and sending one, which
// counts for the work (authid) in the feed's state (routes/moment.js).
module.exports = (router, state) => {
  const { err, get, post } = router.api;

  get('api/gift/outGiftList', () => ({ grabs: state.feed.gifts }));

  post('api/gift/sendOutGift', (req, res, b) => {
    if (!b.user_id || b.user_id === 'null') err(1006, '请先登录');
    if (String(b.user_id) === String(b.to_uid)) err(1005, '不能给自己赠送礼物');
    const gift = state.feed.gifts.find((g) => String(g.id) === String(b.gift_id)) || err(1004, '礼物不存在');
    state.feed.giftCounts[b.authid] = (state.feed.giftCounts[b.authid] || 0) + 1;
    return gift;
  });
};
