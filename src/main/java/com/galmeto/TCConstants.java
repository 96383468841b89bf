/*
 * Holds one shared pool of static values for other classes to read: integer codes, string keys,
 * user-facing Chinese texts, one URI string and one mutable boolean. No code runs here. The int
 * and String fields are compile-time constants, so Java copies their values into each class that
 * reads them, and changing one needs every reader recompiled. The only runtime state is
 * enabledFlag, which any class can reassign.
 */
package com.galmeto;

/**
 * Only static members are declared, so callers reach every value through the class name and need
 * no instance.
 */
public class TCConstants {
  /**
   * Each codeN constant equals the number in its name: code0 is 0, code13 is 13 and code315 is
   * 315.
   */
  public static final int code0 = 0;
  public static final int code1 = 1;
  public static final int code2 = 2;
  public static final int code3 = 3;
  public static final int code4 = 4;
  public static final int code6 = 6;
  public static final int code7 = 7;
  public static final int code8 = 8;
  public static final int code9 = 9;
  public static final int code10 = 10;
  public static final int code11 = 11;
  public static final int code12 = 12;
  public static final int code13 = 13;
  /**
   * code1Second repeats the value of code1. As equal compile-time ints they compare as identical,
   * and a single switch cannot use both as case labels because that would duplicate a label.
   */
  public static final int code1Second = 1;
  public static final int code255 = 255;
  public static final int code256 = 256;
  /**
   * A Second or Third suffix marks a copy of the plain field's value; code257, code257Second and
   * code257Third are all 257. Editing one without the others makes them disagree.
   */
  public static final int code256Second = 256;
  public static final int code257 = 257;
  public static final int code257Second = 257;
  public static final int code257Third = 257;
  public static final int code258 = 258;
  public static final int code258Second = 258;
  /**
   * This field is private, so other classes cannot read it; code259Second holds the same 259 and
   * is public.
   */
  private static final int code259 = 259;
  public static final int code259Second = 259;
  public static final int code260 = 260;
  public static final int code260Second = 260;
  public static final int code261 = 261;
  public static final int code261Second = 261;
  public static final int code262 = 262;
  public static final int code262Second = 262;
  public static final int code263 = 263;
  public static final int code263Second = 263;
  public static final int code264 = 264;
  public static final int code264Second = 264;
  public static final int code265 = 265;
  public static final int code265Second = 265;
  public static final int code266 = 266;
  public static final int code266Second = 266;
  public static final int code267 = 267;
  public static final int code267Second = 267;
  public static final int code268 = 268;
  public static final int code268Second = 268;
  public static final int code269 = 269;
  public static final int code269Second = 269;
  public static final int code270 = 270;
  public static final int code270Second = 270;
  public static final int code271 = 271;
  public static final int code271Second = 271;
  public static final int code272 = 272;
  public static final int code273 = 273;
  public static final int code274 = 274;
  public static final int code275 = 275;
  public static final int code275Second = 275;
  public static final int code276 = 276;
  public static final int code276Second = 276;
  public static final int code277 = 277;
  public static final int code277Second = 277;
  public static final int code278 = 278;
  public static final int code278Second = 278;
  public static final int code279 = 279;
  public static final int code279Second = 279;
  public static final int code280 = 280;
  public static final int code280Second = 280;
  public static final int code281 = 281;
  public static final int code282 = 282;
  public static final int code283 = 283;
  public static final int code284 = 284;
  public static final int code285 = 285;
  public static final int code286 = 286;
  public static final int code287 = 287;
  public static final int code288 = 288;
  public static final int code289 = 289;
  public static final int code290 = 290;
  public static final int code291 = 291;
  public static final int code292 = 292;
  public static final int code293 = 293;
  public static final int code294 = 294;
  public static final int code296 = 296;
  public static final int code297 = 297;
  public static final int code298 = 298;
  public static final int code299 = 299;
  /**
   * code2Second sits among the 300s but equals 2, the same value as code2.
   */
  public static final int code2Second = 2;
  public static final int code300 = 300;
  public static final int code301 = 301;
  public static final int code302 = 302;
  public static final int code303 = 303;
  public static final int code304 = 304;
  public static final int code305 = 305;
  public static final int code306 = 306;
  public static final int code307 = 307;
  public static final int code308 = 308;
  public static final int code309 = 309;
  public static final int code310 = 310;
  public static final int code311 = 311;
  public static final int code312 = 312;
  public static final int code313 = 313;
  public static final int code314 = 314;
  public static final int code315 = 315;
  /**
   * The larger codes also equal the numbers in their names, from 1002 up to 100012, and all of
   * them fit in an int.
   */
  public static final int code1002 = 1002;
  public static final int code1265 = 1265;
  public static final int code5100 = 5100;
  public static final int code5101 = 5101;
  public static final int code5103 = 5103;
  public static final int code5106 = 5106;
  public static final int code5107 = 5107;
  public static final int code5108 = 5108;
  public static final int code5109 = 5109;
  public static final int code6013 = 6013;
  public static final int code10001 = 10001;
  public static final int code10002 = 10002;
  public static final int code10003 = 10003;
  public static final int code10004 = 10004;
  public static final int code10005 = 10005;
  public static final int code10006 = 10006;
  public static final int code10007 = 10007;
  public static final int code10008 = 10008;
  public static final int code10009 = 10009;
  public static final int code10010 = 10010;
  public static final int code10015 = 10015;
  /**
   * code100010 is the six-digit 100010; it is a different value from code10010, which is 10010.
   */
  public static final int code100010 = 100010;
  public static final int code100012 = 100012;
  /**
   * Being final, defaultEnabled is copied into readers at compile time and always reads true.
   */
  public static final boolean defaultEnabled = true;
  /**
   * enabledFlag starts true like defaultEnabled but is not final, so it is one process-wide value
   * that any class can change at runtime, and every reader sees the latest assignment.
   */
  public static boolean enabledFlag = true;
  /**
   * String keys are matched by exact text, so each must be used in the same case as written here,
   * such as "GIFT_DATA" rather than "gift_data".
   */
  public static final String giftDataKey = "GIFT_DATA";
  public static final String liverIdKey = "LIVER_ID";
  /**
   * typeCode1000 and typeCode1001 are the strings "1000" and "1001", not ints. They must be
   * compared with equals, and they never equal the Integer 1000.
   */
  public static final String typeCode1000 = "1000";
  public static final String typeCode1001 = "1001";
  public static final String userInfoKey = "userinfo";
  public static final String msgBannerKey = "msgBanner";
  public static final String userAvatarKey = "USER_AVATAR";
  public static final String activityResultKey = "activity_result";
  public static final String nickNameKey = "NICK_NAME";
  public static final String isShowKey = "isShow";
  public static final String fromFragmentNameKey = "From_FRAGMENT_NAME";
  public static final String showDialogKey = "showDialog";
  public static final String isLiverKey = "IS_LIVER";
  public static final String fileWordMaskKey = "file_word_mask";
  public static final String isShowBackpackKey = "IS_SHOW_BACKPACK";
  public static final String wordMaskKey = "word_mask";
  public static final String orderNumKey = "order_num";
  /**
   * Unlike the bare keys around it, exitAppUrl is a complete URI with a custom scheme.
   */
  public static final String exitAppUrl = "fanxing://adventure/exitApp";
  public static final String giftMembersKey = "gift_members";
  /**
   * The Chinese strings are display texts mixed in among the keys; editing one changes the words
   * the user sees.
   */
  public static final String liveEndedJoinFailedText = "直播已结束，加入失败";
  public static final String giftReceiveIdKey = "GIFT_RECEIVE_ID";
  /**
   * joinRoomFailedText ends with "Error:" and nothing after it, so it reads as complete only once
   * an error detail is appended. streamPlayFailedText has the same shape.
   */
  public static final String joinRoomFailedText = "加入房间失败，Error:";
  public static final String fragmentDataKey = "fragmentData";
  public static final String liveEndedText = "直播已结束";
  public static final String fragmentTypeKey = "fragmentType";
  /**
   * This display text is a complete sentence that needs nothing added.
   */
  public static final String nonTencentCloudLinkText = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";
  public static final String streamPlayFailedText = "视频流播放失败，Error:";
  public static final String firstChargeUrlKey = "FIRST_CHARGE_URL";
  public static final String exitLiveConfirmText = "当前正在直播，是否退出直播？";
  /**
   * The lowercase and camel-case keys from here on are also matched by exact text, so "chatlist"
   * and "chatList" would be different keys.
   */
  public static final String auidKey = "auid";
  /**
   * leftRoomText, litUpRoomText, enteredRoomText, followedAnchorText and sharedAnchorText have no
   * subject. They read as full sentences only when a name is put in front of them.
   */
  public static final String leftRoomText = "离开了";
  public static final String loginDataKey = "loginData";
  public static final String litUpRoomText = "点亮了直播间";
  public static final String qiyuKey = "qiyu";
  public static final String enteredRoomText = "进入了直播间";
  public static final String chatRoomMsgKey = "chatRoomMsg";
  public static final String followedAnchorText = "关注了主播";
  public static final String scKey = "sc";
  public static final String entenModelKey = "entenModel";
  public static final String sharedAnchorText = "分享了主播，助力主播攒人气";
  public static final String lwlKey = "lwl";
  public static final String roomListKey = "roomList";
  /**
   * roomText, danmakuText, worldText and portalText are short single-word labels rather than
   * sentences.
   */
  public static final String roomText = "房间";
  public static final String grzxKey = "grzx";
  public static final String chatAvRoomIdKey = "chatAvRoomId";
  public static final String danmakuText = "弹幕";
  public static final String gzsjKey = "gzsj";
  public static final String cameraKey = "camera";
  public static final String worldText = "世界";
  public static final String shKey = "sh";
  public static final String upapkKey = "upapk";
  public static final String portalText = "传送门";
  public static final String rytxKey = "rytx";
  public static final String qiyuHttpKey = "qiyuhttp";
  public static final String lwlyebzKey = "lwlyebz";
  public static final String systemMsgKey = "systemMsg";
  public static final String zwwKey = "zww";
  public static final String chatListKey = "chatlist";
  public static final String xbKey = "xb";
  public static final String giftShowMembersKey = "giftShowMembers";
  public static final String sgKey = "sg";
  public static final String selectBackpackKey = "selectBackpack";
  public static final String fshbKey = "fshb";
  public static final String multiClickKey = "MULTI_CLICK";
  /**
   * valueZero to valueThree are the strings "0" to "3". valueOne.equals("1") is true, but a String
   * never equals the Integer 1.
   */
  public static final String valueZero = "0";
  public static final String valueOne = "1";
  public static final String valueTwo = "2";
  public static final String valueThree = "3";
}
