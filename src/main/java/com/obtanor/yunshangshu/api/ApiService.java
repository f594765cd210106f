/*
 * Declares the server endpoints as Retrofit methods that the shared instance from RetrofitUtils
 * turns into calls. @Body objects go out as JSON through the Gson converter, @Field values as a
 * form and @Query values in the URL. Every method returns an RxJava Observable of BaseResponse
 * whose request runs when subscribed, except download, which returns a Call whose streamed body
 * the caller reads itself. joinTeam takes a whole address in place of a relative path.
 */
package com.obtanor.yunshangshu.api;

import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.entity.MaterialCatalogueEntity;
import com.obtanor.yunshangshu.entity.ResourceCatalogueEntity;
import com.obtanor.yunshangshu.entity.ResourceDetailEnttiy;
import com.obtanor.yunshangshu.vo.AdvertisingSpaceVo;
import com.obtanor.yunshangshu.vo.DictTypeVo;
import com.obtanor.yunshangshu.vo.ExamAnswerAnalysis;
import com.obtanor.yunshangshu.vo.ExamRecordEntity;
import com.obtanor.yunshangshu.vo.ExamRecordRequestVo;
import com.obtanor.yunshangshu.vo.ExamRecordShowVo;
import com.obtanor.yunshangshu.vo.ExamResourceDetailVo;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordEntity;
import com.obtanor.yunshangshu.vo.ExamSubmitRecordVo;
import com.obtanor.yunshangshu.vo.ExamTestRecordVo;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;
import com.obtanor.yunshangshu.vo.MaterialCatalogueVo;
import com.obtanor.yunshangshu.vo.MaterialItemVo;
import com.obtanor.yunshangshu.vo.MaterialVo;
import com.obtanor.yunshangshu.vo.ResourceCatalogueVo;
import com.obtanor.yunshangshu.vo.SchoolGroupUserEntity;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;
import com.obtanor.yunshangshu.vo.SchoolTeamGroupEntity;
import com.obtanor.yunshangshu.vo.SchoolTeamUsersVo;
import com.obtanor.yunshangshu.vo.SearchRecordEntity;
import com.obtanor.yunshangshu.vo.ShoppingCartVo;
import com.obtanor.yunshangshu.vo.StudyRecordEntity;
import com.obtanor.yunshangshu.vo.UploadFiles;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务端接口（相对 Constant.BASE_URL）
 */
public interface ApiService {

    // 考试
    @POST("exam/questions")
    Observable<BaseResponse<ExamResourceDetailVo>> queryResourceDetailVoList(@Body ResourceDetailEnttiy exam);

    /**
     * Posts the answer set in an ExamRecordRequestVo and yields an ExamSubmitRecordVo.
     */
    @POST("exam/submit")
    Observable<BaseResponse<ExamSubmitRecordVo>> saveExamRecordList(@Body ExamRecordRequestVo exam);

    /**
     * The Java name and the path differ; the request goes to exam/analysis and yields an
     * ExamAnswerAnalysis.
     */
    @POST("exam/analysis")
    Observable<BaseResponse<ExamAnswerAnalysis>> queryExamRecordList(@Body ExamRecordEntity exam);

    @POST("exam/member")
    Observable<BaseResponse<ExamRecordShowVo>> queryExamTestRecord(@Body ExamSubmitRecordEntity entity);

    /**
     * Takes no arguments, so the request carries only the path and the headers the shared client
     * adds.
     */
    @GET("exam/records")
    Observable<BaseResponse<List<ExamTestRecordVo>>> queryExamTestList();

    // 书籍
    @GET("material/recommend")
    Observable<BaseResponse<List<MaterialVo>>> queryAppVoList(@Query("useLevelType") String useLevelType, @Query("pageNo") Integer pageNo, @Query("recommend") Integer recommend);

    /**
     * Overloads the recommend query; Java picks by the second argument's type, String here and
     * Integer there, so a bare null in that place does not compile without a cast. A null argument
     * drops that query parameter.
     */
    @GET("material/list")
    Observable<BaseResponse<List<MaterialVo>>> queryAppVoList(@Query("isFree") String isFree, @Query("specialtyGeneraId") String specialtyGeneraId, @Query("pageNo") Integer pageNo);

    /**
     * The Java name materialCode is sent as the id parameter.
     */
    @GET("material/info")
    Observable<BaseResponse<MaterialVo>> infoBook(@Query("id") String materialCode);

    /**
     * pageNo selects the page; paging details, when the server sends them, arrive in
     * BaseResponse.getPage().
     */
    @GET("material/search")
    Observable<BaseResponse<List<MaterialVo>>> searchAppVoList(@Query("key") String key, @Query("pageNo") Integer pageNo);

    /**
     * Catalogue queries post their entity as a JSON body rather than as query parameters.
     */
    @POST("material/catalogue")
    Observable<BaseResponse<List<MaterialCatalogueVo>>> queryMaterialCatalogueEntity(@Body MaterialCatalogueEntity entity);

    @POST("resource/catalogue")
    Observable<BaseResponse<List<ResourceCatalogueVo>>> queryResourceCatalogueVoList(@Body ResourceCatalogueEntity entity);

    @GET("dict/list")
    Observable<BaseResponse<List<DictTypeVo>>> listAll(@Query("parentId") Integer parentId);

    @GET("ad/list")
    Observable<BaseResponse<List<AdvertisingSpaceVo>>> list(@Query("position") String position, @Query("platform") String platform, @Query("number") String number);

    // 用户
    @FormUrlEncoded
    @POST("user/sms")
    Observable<BaseResponse<String>> sendMessage(@Field("account") String account);

    /**
     * login and register send the same two form fields and both yield a LoginSuccessVo.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResponse<LoginSuccessVo>> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("user/register")
    Observable<BaseResponse<LoginSuccessVo>> register(@Field("username") String username, @Field("password") String password);

    /**
     * update sends a code field along with the new password; updateReset below sends only account
     * and password.
     */
    @FormUrlEncoded
    @POST("user/password/update")
    Observable<BaseResponse<Boolean>> update(@Field("account") String account, @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/password/reset")
    Observable<BaseResponse<Boolean>> updateReset(@Field("account") String account, @Field("password") String password);

    /**
     * Sends no body or parameters; only the token header goes with it, when one is stored.
     */
    @POST("user/logout")
    Observable<BaseResponse<Boolean>> logout();

    @FormUrlEncoded
    @POST("user/authentication")
    Observable<BaseResponse<Boolean>> authentication(@Field("code") String verificationCode);

    /**
     * Sends headImage, sex and name as text form fields; no file part is attached, unlike
     * uploadFiles.
     */
    @FormUrlEncoded
    @POST("user/info")
    Observable<BaseResponse<Boolean>> upload(@Field("headImage") String headImage, @Field("sex") String sex, @Field("name") String name);

    /**
     * One multipart part carries the file while bizType goes in the query string.
     */
    @Multipart
    @POST("file/upload")
    Observable<BaseResponse<UploadFiles>> uploadFiles(@Part MultipartBody.Part file, @Query("bizType") String bizType);

    // 书包与搜索记录
    @POST("cart/add")
    Observable<BaseResponse<Boolean>> addToCart(@Body MaterialItemVo materialItemVo);

    @POST("cart/list")
    Observable<BaseResponse<ShoppingCartVo>> queryShoppingCartVoList(@Body SearchRecordEntity searchRecordEntity);

    /**
     * A raw Map, which Gson writes as a JSON object of its entries.
     */
    @POST("cart/delete")
    Observable<BaseResponse<Boolean>> deleteShopCart(@Body Map id);

    @POST("search/history")
    Observable<BaseResponse<List<String>>> querySearchlist(@Body SearchRecordEntity searchRecordEntity);

    /**
     * Shares the name delete with the team-member call below; the argument type picks which
     * endpoint is hit.
     */
    @POST("search/history/delete")
    Observable<BaseResponse<Boolean>> delete(@Body SearchRecordEntity searchRecordEntity);

    // 学习时长
    @POST("study/duration")
    Observable<BaseResponse<Integer>> studyDuration(@Body StudyRecordEntity studyRecordEntity);

    /**
     * Overloads studyDuration: this GET takes no body, while the POST above sends a
     * StudyRecordEntity.
     */
    @GET("study/duration")
    Observable<BaseResponse<Integer>> studyDuration();

    /**
     * Uses a raw BaseResponse, so getData() is typed Object and whatever Gson builds from the JSON
     * comes back untyped.
     */
    @POST("study/save")
    Observable<BaseResponse> studyDurationSave(@Body StudyRecordEntity studyRecordEntity);

    // 班组
    @GET("team/student")
    Observable<BaseResponse<List<SchoolGroupVo>>> groupList();

    @GET("team/teacher")
    Observable<BaseResponse<List<SchoolGroupVo>>> teacherGroupList();

    /**
     * Team members are requested with a JSON body, not with query parameters.
     */
    @POST("team/members")
    Observable<BaseResponse<SchoolTeamUsersVo>> querySchoolTeamUsersTo(@Body SchoolGroupUserEntity entity);

    @POST("team/member/delete")
    Observable<BaseResponse<Boolean>> delete(@Body SchoolGroupUserEntity entity);

    @POST("team/save")
    Observable<BaseResponse<Boolean>> schoolteamgroupSave(@Body SchoolTeamGroupEntity entity);

    /** 扫码加入班组：二维码里是完整的加入地址 */
    @GET
    Observable<BaseResponse<Boolean>> joinTeam(@Url String qrcode);

    // 文件
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
