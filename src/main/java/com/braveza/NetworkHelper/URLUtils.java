/*
 * Builds the absolute endpoint strings the networking code requests by joining a base address with
 * fixed path segments. Two bases come from JVM system properties with built-in defaults: one for
 * API calls and one for static web pages and images. Every other field is computed once, when the
 * class is first initialized, by string concatenation in declaration order, so each base must be
 * declared above the fields that use it. The fields are public and not final, so reassigning a
 * base afterwards leaves the already-built strings unchanged.
 */
package com.braveza.NetworkHelper;

/**
 * Holds only static string fields, so callers read the endpoints straight from the class without
 * creating an instance.
 */
public class URLUtils {

  public static String BASE_URL = System.getProperty("braveza.base_url", "http://203.0.113.10:3003/2.1/");

  /**
   * This and every later derived field take the value BASE_URL had at class initialization, so
   * assigning a new BASE_URL at runtime changes none of them.
   */
  public static String ROOM_CATEGORY = BASE_URL + "getcategories";

  public static String SIGN_UP = BASE_URL + "signup";

  public static String SOCIAL_SIGN_UP = BASE_URL + "social_signup";

  public static String MANUAL_LOGIN = BASE_URL + "login";

  public static String SOCIAL_LOGIN = BASE_URL + "sociallogin";

  public static String SETTINGS = BASE_URL + "settings";

  public static String MY_SCROLL = BASE_URL + "myscroll";

  public static String SYN_CONTACT = BASE_URL + "synccontacts";

  public static String LIST_OF_ROOM = BASE_URL + "listrooms";

  public static String SEARCH_ROOMS = BASE_URL + "searchrooms";

  public static String UPDATE_DEVICE_TOKEN = BASE_URL + "updatedevicetoken";

  public static String USER_PROFILE = BASE_URL + "userprofile";

  public static String CREATE_ROOM = BASE_URL + "createroom";

  public static String FOLLOW = BASE_URL + "follow";

  public static String UN_FOLLOW = BASE_URL + "unfollow";

  public static String NEW_ROOM_POST = BASE_URL + "newroompost";

  public static String ROOM_DETAILS_POST = BASE_URL + "detailrooms";

  public static String NEW_SCROLL_SMART_POST = BASE_URL + "newscrollpost_category";

  public static String LOG_OUT = BASE_URL + "logout";

  public static String DELETE_ROOM = BASE_URL + "delete_room";

  public static String ADD_REMOVE_LIKES = BASE_URL + "add_remove_likes";

  public static String VIEW_ROOM = BASE_URL + "viewroom";

  public static String EDIT_ROOM = BASE_URL + "editroom";

  public static String UPDATE_ROOM_CATEGORY = BASE_URL + "updateroom_category";

  public static String UPDATE_ROOM_MEMBER = BASE_URL + "updateroom_members";

  public static String DELETE_POST = BASE_URL + "delete_posts";

  /**
   * BLOCK_USER and USER_BLOCK target different paths, "block_user" and "report_user", so pick
   * between them by path, not by name.
   */
  public static String BLOCK_USER = BASE_URL + "block_user";

  public static String UPDATE_USER_PROFILE_IMAGE = BASE_URL + "update_image";

  public static String ADD_COMMENTS_TO_POST = BASE_URL + "add_comments";

  /**
   * Path segments are appended exactly as written, with no encoding or case change, including
   * capitals such as "Detail_post" here and "Validation" further down.
   */
  public static String POST_DETAILS = BASE_URL + "Detail_post";

  public static String DELETE_COMMENTS_TO_POST = BASE_URL + "remove_comments";

  public static String GENERAL_SEARCH = BASE_URL + "searchusers";

  public static String ADD_REMOVE_COMMENT_LIKES = BASE_URL + "add_remove_comment_likes";

  public static String GET_CATEGORY_ROOMS = BASE_URL + "get_category_rooms";

  public static String LAST_MSG = BASE_URL + "last_message";

  public static String LISTEN_AUDIO = BASE_URL + "listen_audio";

  public static String COMMENTS_LISTEN_AUDIO = BASE_URL + "comment_listen_audio";

  public static String TRAILING = BASE_URL + "trailings";

  public static String SEND_OTP = BASE_URL + "send_otp";

  public static String RESET_PASSWORD = BASE_URL + "reset_password";

  public static String VERIFY_ACCOUNT = BASE_URL + "verify_account";

  /**
   * PROFILE_SETTINGS is built from the "privacy_setting" path, not a "profile" one, so search by
   * the path string when tracing a request.
   */
  public static String PROFILE_SETTINGS = BASE_URL + "privacy_setting";

  public static String PROFILE_POST_PAGINATION = BASE_URL + "profile_post_pagination";

  public static String UPDATE_LOCATION = BASE_URL + "update_location";

  public static String CLEAR_ALL_NOTIFICATION = BASE_URL + "clear_notifications";

  public static String SMART_CATEGORY = BASE_URL + "list_category";

  public static String SEARCH_SMART_CATEGORY = BASE_URL + "search_category";

  public static String PROFILE_SUGGESTIONS = BASE_URL + "profile_suggestions";

  public static String ROOM_SUGGESTIONS = BASE_URL + "room_suggestions";

  public static String FAV_ROOMS = BASE_URL + "list_fav_rooms";

  public static String ROOMS_FAVOURITE = BASE_URL + "room_favourite";

  public static String HANDLE_REQUEST = BASE_URL + "handle_request";

  public static String CANCEL_REQUEST = BASE_URL + "cancel_request";

  public static String USER_BLOCK = BASE_URL + "report_user";

  public static String LIST_USER_BLOCK = BASE_URL + "list_blocked_users";

  public static String USER_UNBLOCK = BASE_URL + "unblock_user";

  public static String ALL_NOTIFICATION = BASE_URL + "all_notifications";

  public static String SCROLL_YOU_PAGINATION = BASE_URL + "scroll_you_pagination";

  public static String ROOM_YOU_PAGINATION = BASE_URL + "room_you_pagination";

  public static String PROFILE_YOU_PAGINATION = BASE_URL + "profile_you_pagination";

  public static String SCROLL_FOLLOW_PAGINATION = BASE_URL + "scroll_follow_pagination";

  public static String ROOM_FOLLOW_PAGINATION = BASE_URL + "room_follow_pagination";

  public static String PROFILE_FOLLOW_PAGINATION = BASE_URL + "profile_follow_pagination";

  public static String LISTEN_VIDEO = BASE_URL + "listen_video";

  public static String UPDATE_PROFILE = BASE_URL + "update_profile";

  public static String CHECK_MOBILE = BASE_URL + "check_mobile";

  public static String CHECK_EMAIL = BASE_URL + "check_email";

  public static String CHECK_USERNAME = BASE_URL + "check_username";

  public static String CHANGE_PASSWORD = BASE_URL + "change_password";

  public static String VERIFY_EMAIL = BASE_URL + "verify_email";

  public static String VERIFY_MOBILE = BASE_URL + "verify_mobile";

  /**
   * TRAILING_PAGINATION and TRAIILER_PAGINATION are separate paths, "trailingpagination" and
   * "trailerpagination".
   */
  public static String TRAILING_PAGINATION = BASE_URL + "trailingpagination";

  public static String TRAIILER_PAGINATION = BASE_URL + "trailerpagination";

  public static String TAGGED_USERS = BASE_URL + "list_post_tagged_users";

  public static String COMMENT_TAGGED_USERS = BASE_URL + "list_comment_tagged_users";

  public static String EXPLORE_PAGE = BASE_URL + "explorepage";

  public static String FOR_YOU = BASE_URL + "foryou";

  public static String FOR_YOU_PAGINATION = BASE_URL + "foryou_page";

  public static String LIST_CATEGORY_POSTS_ROOMS =
      BASE_URL + "list_category_posts_rooms";

  public static String HOT_ROOMS = BASE_URL + "hotrooms";

  public static String POPULAR_POST = BASE_URL + "popular_post";

  public static String BUILD_UPDATE = BASE_URL + "build_update";

  public static String SEND_MESSAGE = BASE_URL + "send_message";

  public static String VERIFY_MESSAGE = BASE_URL + "verify_message";

  public static String VALIDATION = BASE_URL + "Validation";

  public static String HASH_TAG = BASE_URL + "hashtag";

  public static String VIDEO_NEXT = BASE_URL + "video_next";

  public static String GET_PREMIUM_ROOMS_DETAILS = BASE_URL + "get_premium_room_details";

  public static String PREMIUM_ROOMS_PAYMENT = BASE_URL + "premium_room_payment";

  public static String GET_ALL_TRANSACTION = BASE_URL + "get_all_transaction_details";

  public static String GET_MY_PREMIUM = BASE_URL + "get_my_premium_rooms";

  public static String GET_PURCHASED_MEMBERS = BASE_URL + "list_room_purchased_members";

  public static String MY_PURCHASED_LIST = BASE_URL + "list_purchased_rooms";

  public static String SUPPORTED_CURRENCY = BASE_URL + "supported_currency";

  public static String DETAIL_PREMIUM_ROOMS = BASE_URL + "detailPremiumrooms";

  public static String DETAIL_PREMIUM_POST = BASE_URL + "premium_detailpost";

  /**
   * Unlike BASE_URL, this default has no trailing slash, so each page path below starts with "/",
   * and an override of braveza.terms_url should also omit the trailing slash to avoid a doubled
   * one. The field is private, so only the five strings derived from it expose it.
   */
  private static String BASE_URL_FOR_TERMS = System.getProperty("braveza.terms_url", "http://203.0.113.11");

  /**
   * These five strings address whole files, HTML pages and a JPEG image, under the terms base
   * rather than API calls under BASE_URL.
   */
  public static String EULA = BASE_URL_FOR_TERMS + "/Webview/enduseragreement.html";

  public static String PRIVACY = BASE_URL_FOR_TERMS + "/Webview/privacypolicy.html";

  public static String FEATURE_SUGGESTION = BASE_URL_FOR_TERMS + "/feature.html";

  public static String VoizAppLogo = BASE_URL_FOR_TERMS + "/TheVoizApp.jpg";

  public static String WhatNew = BASE_URL_FOR_TERMS + "/whatsnew.html";

}
