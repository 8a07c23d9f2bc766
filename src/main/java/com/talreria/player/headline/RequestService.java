/*
 * Retrofit interface for the REST endpoints the app calls, grouped into article retrieval, user
 * interaction, user management and tracking. Each method returns a Call that the caller enqueues
 * or executes. The base URL comes from whoever builds the Retrofit instance, so one interface
 * serves both the data path and the user path. Fixed query parameters are written into the
 * relative paths, and @Query arguments are appended after them. @Body objects are serialized by
 * the converter the caller installs.
 */
package com.talreria.player.headline;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paging values are all Strings, and their order differs between methods. getArticleData,
 * getVideoData and getKeywordResult take the page size before the page number, while the history,
 * collect, follow and explore methods take pageNum first. A swap still compiles, so callers must
 * match positions.
 */
public interface RequestService {
    /* ------------------------------- 文章检索 ----------------------------------- */
    //获取文章概览列表
    @GET("articles?deviceType=Anroid")
    Call<ArticlesListResponse> getArticleData(@Query("artLens") String dataLens,
                                              @Query("pageNum") String pageNum,
                                              @Query("specifyStr") String specifyStr);
    //获取文章详情
    @GET("articleDetail?deviceType=Android")
    Call<ArticleDetailResponse> getArticleDetailData(@Query("articleId") String articleId);
    //获取图集详情
    @GET("pictureDetail?deviceType=Android")
    Call<PictureDetailResponse> getPictureDetailData(@Query("pictureId") String pictureId);
    //获取视频列表
    @GET("video?deviceType=Android")
    Call<VideoListResponse> getVideoData(@Query("dataLens") String dataLens,
                                         @Query("pageNum") String pageNum);



    /* ------------------------------- 用户互动 ----------------------------------- */
    //检查文章的收藏、点赞状态
    @GET("checkArticleStatus")
    Call<DetailStatusResponse> checkArticleStatus(@Query("uuid") String uuid,
                                                  @Query("phoneNum") String phoneNum,
                                                  @Query("articleId") String articleId);

    //文章收藏/取消收藏
    @GET("doCollect")
    Call<GeneralResponse> doCollect(@Query("uuid") String uuid,
                                    @Query("phoneNum") String phoneNum,
                                    @Query("articleId") String articleId);
    //文章点赞/取消点赞
    @GET("doLike")
    Call<GeneralResponse> doLike(@Query("uuid") String uuid,
                                 @Query("phoneNum") String phoneNum,
                                 @Query("articleId") String articleId);
    //获取全量评论详情
    @GET("getComment?")
    Call<CommentResponse> getComment(@Query("articleId") String articleId,
                                     @Query("phoneNum") String phoneNum,
                                     @Query("pageNum") String pageNum,
                                     @Query("dataLens") String dataLens);
    //文章发表评论
    @POST("doComment")
    Call<GeneralResponse> doComment(@Body CommentEntity commentEntity);

    //获取关注的作者列表
    @GET("getConcer")
    Call<AuthorsListResponse> getConcer(@Query("uuid") String uuid,
                                        @Query("phoneNum") String phoneNum,
                                        @Query("pageNum") String pageNum,
                                        @Query("dataLens") String dataLens);
    //获取关注的作者文章
    @GET("getConcerArts")
    Call<ArticlesListResponse> getConcerArts(@Query("uuid") String uuid,
                                            @Query("phoneNum") String phoneNum,
                                            @Query("pageNum") String pageNum,
                                            @Query("dataLens") String dataLens);
    //获取收藏的文章列表
    @GET("getCollect")
    Call<ArticlesListResponse> getCollect(@Query("uuid") String uuid,
                                          @Query("phoneNum") String phoneNum,
                                          @Query("pageNum") String pageNum,
                                          @Query("dataLens") String dataLens);
    //获取推荐列表
    @GET("getExploreArts")
    Call<ArticlesListResponse> getExploreArts(@Query("uuid") String uuid,
                                              @Query("phoneNum") String phoneNum,
                                              @Query("pageNum") String pageNum,
                                              @Query("dataLens") String dataLens);

    //获取阅读历史
    @GET("getReadHistory")
    Call<ArticlesListResponse> getReadHistory(@Query("uuid") String uuid,
                                              @Query("phoneNum") String phoneNum,
                                              @Query("pageNum") String pageNum,
                                              @Query("dataLens") String dataLens);

    //更换头像
    @POST("usetPortrait")
    Call<GeneralResponse> loadPortrait(@Body UserEntity userEntity);

    //获取搜索结果
    @GET("keywordSearch?")
    Call<ArticlesListResponse> getKeywordResult(@Query("keyword") String keyword,
                                                @Query("dataLens") String dataLens,
                                                @Query("pageNum") String pageNum);



    /* ------------------------------- 用户管理 ----------------------------------- */
    //获取验证码
    @GET("getVerifyCode?deviceType=Android")
    Call<GeneralResponse> getVerifyCode(@Query("phoneNum") String phoneNum);

    //用户登录
    @POST("userLogin?deviceType=Android")
    Call<GeneralResponse> userLogin(@Body RegisterEntity registerEntity) ;

    //用户注册
    @POST("userRegist?deviceType=Android")
    Call<GeneralResponse> userRegister(@Body RegisterEntity registerEntity);

    //用户鼓掌
    @POST("userPraise?deviceType=Android")
    Call<GeneralResponse> userPraise(@Query("gameName") String articleId,
                                     @Query("authorName") String userAction) ;



    /* ------------------------------- 埋点&测试 ----------------------------------- */
    @POST("pagevisit")
    Call<ResponseBody> trackPageVisit(@Body TrackInfoEntity entity);

    /**
     * Fetches an HTML page relative to the caller's base URL and returns the raw ResponseBody
     * without conversion, passing article id, uuid and phone number as query parameters.
     */
    @GET("articledetail.html")
    Call<ResponseBody> testURL(@Query("articleId") String articleId,
                               @Query("uuid") String uuid,
                               @Query("phoneNum") String phoneNum);
}
