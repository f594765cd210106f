/*
 * Forwards each app request to one ApiService and returns its result unchanged, so presenters and
 * screens depend on this class rather than on the API interface. Each method makes exactly one
 * call with its arguments in the same order. None of them subscribes, picks threads, maps errors
 * or caches. Callers therefore own scheduling, error handling and disposal of the returned RxJava
 * Observables, and for download, of the Retrofit Call.
 */
package com.obtanor.yunshangshu.source;

import com.obtanor.yunshangshu.api.ApiService;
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class DataManager {

    /**
     * Set once by the constructor and never reassigned, and every request below goes through it,
     * so supplying a test double swaps every endpoint at once.
     */
    private ApiService apiService;

    public DataManager(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * 题目详情
     */
    public Observable<BaseResponse<ExamResourceDetailVo>> queryResourceDetailVoList(ResourceDetailEnttiy exam){
        // The ResourceDetailEnttiy reference is passed through as is, with no checks on its fields
        // first.
        return apiService.queryResourceDetailVoList(exam);
    }

    // 保存做题记录
    public Observable<BaseResponse<ExamSubmitRecordVo>> saveExamRecordList(ExamRecordRequestVo exam) {
        // Returns an ExamSubmitRecordVo rather than echoing the ExamRecordRequestVo, so callers
        // read the outcome from the response instead of reusing what they sent.
        return apiService.saveExamRecordList(exam);
    }

    /**
     * 作答详情
     */
    public Observable<BaseResponse<ExamAnswerAnalysis>> queryExamRecordList(ExamRecordEntity exam){
        return apiService.queryExamRecordList(exam);
    }

    // 获取单位所有推荐电子书
    public Observable<BaseResponse<List<MaterialVo>>> queryAppVoList(String useLevelType, Integer pageNo) {
        // This overload always sends 1 as the third argument. The three-argument overload below
        // sends the caller's pageNo in that place instead.
        return apiService.queryAppVoList(useLevelType, pageNo, 1);
    }


    /**
     * 根据单位代码获取所有资源
     */
    public Observable<BaseResponse<List<MaterialVo>>> queryAppVoList(String isFree,String specialtyGeneraId,Integer pageNo) {
        // Java picks this overload over the two-argument one by argument count alone. Both String
        // parameters travel by position, so swapping isFree and specialtyGeneraId at a call site
        // still compiles but sends each value in the other's place.
        return apiService.queryAppVoList(isFree, specialtyGeneraId, pageNo);
    }

    /**
     * 获取电子书信息资源
     * @param materialCode 唯一标识
     */
    public Observable<BaseResponse<MaterialVo>> infoBook(String materialCode) {
        return apiService.infoBook(materialCode);
    }

    // 用户登录
    public Observable<BaseResponse<LoginSuccessVo>> login(String username, String password) {
        // Credentials go straight to the API, username first and then password. register below has
        // the same signature, so the two differ only in which API method they call.
        return apiService.login(username, password);
    }

    // 用户注册
    public Observable<BaseResponse<LoginSuccessVo>> register(String username, String password) {
        return apiService.register(username, password);
    }

    /**
     * 获取文件树
     */
    public Observable<BaseResponse<List<ResourceCatalogueVo>>> queryResourceCatalogueVoList(ResourceCatalogueEntity resourceCatalogueEntity){
        return apiService.queryResourceCatalogueVoList(resourceCatalogueEntity);
    }

    /**
     * 获取字典列表值
     */
    public Observable<BaseResponse<List<DictTypeVo>>> listAll(Integer parentId){
        return apiService.listAll(parentId);
    }

    /**
     * 添加资源到购物车
     */
    public Observable<BaseResponse<Boolean>> addToCart(MaterialItemVo materialItemVo){
        return apiService.addToCart(materialItemVo);
    }

    /**
     * 查询购物列表
     */
    public Observable<BaseResponse<ShoppingCartVo>> queryShoppingCartVoList(SearchRecordEntity searchRecordEntity){
        return apiService.queryShoppingCartVoList(searchRecordEntity);
    }

    /**
     * 删除购物车列表
     */
    public Observable<BaseResponse<Boolean>> deleteShopCart(Map id){
        // Takes a raw Map, so the compiler checks neither key nor value types, and the entries
        // reach the API exactly as the caller built them.
        return apiService.deleteShopCart(id);
    }

    public Observable<BaseResponse<List<String>>> querySearchlist(SearchRecordEntity searchRecordEntity){
        return apiService.querySearchlist(searchRecordEntity);
    }

    /**
     * 删除搜索历史
     */
    public Observable<BaseResponse<Boolean>> delete(SearchRecordEntity searchRecordEntity){
        // Overloaded with the delete that takes a SchoolGroupUserEntity further down. The declared
        // type of the argument, not its runtime type, decides which API call runs.
        return apiService.delete(searchRecordEntity);
    }

    /**
     * 搜索资源
     */
    public Observable<BaseResponse<List<MaterialVo>>> searchAppVoList(String key, Integer pageNo){
        return apiService.searchAppVoList(key, pageNo);
    }

    /**
     * 身份认证
     */
    public Observable<BaseResponse<Boolean>> authentication(String verificationCode){
        return apiService.authentication(verificationCode);
    }

    /**
     * 修改个人信息（头像、性别、昵称）
     */
    public Observable<BaseResponse<Boolean>> upload(String headImage, String sex, String name){
        return apiService.upload(headImage, sex, name);
    }

    /**
     * 统计用户阅读时长
     */
    public Observable<BaseResponse<Integer>> studyDuration(StudyRecordEntity studyRecordEntity){
        return apiService.studyDuration(studyRecordEntity);
    }

    /**
     * 学习时长
     */
    public Observable<BaseResponse<Integer>> studyDuration(){
        // Returns the same Integer type as the overload above but sends no StudyRecordEntity, and
        // it is chosen whenever studyDuration is called with no arguments.
        return apiService.studyDuration();
    }

    /**
     * 统计用户阅读时长
     */
    public Observable<BaseResponse> studyDurationSave(StudyRecordEntity studyRecordEntity){
        // Declared with a raw BaseResponse, so subscribers get no typed payload and must cast
        // anything they read from it.
        return apiService.studyDurationSave(studyRecordEntity);
    }

    /**
     * 班级列表
     */
    public Observable<BaseResponse<List<SchoolGroupVo>>> groupList(){
        return apiService.groupList();
    }

    /**
     * 老师班级列表
     */
    public Observable<BaseResponse<List<SchoolGroupVo>>> teacherGroupList(){
        return apiService.teacherGroupList();
    }

    /**
     * 查询成员的信息
     */
    public Observable<BaseResponse<SchoolTeamUsersVo>> querySchoolTeamUsersTo(SchoolGroupUserEntity schoolGroupUserEntity){
        return apiService.querySchoolTeamUsersTo(schoolGroupUserEntity);
    }

    /**
     * 禁言&&踢出
     */
    public Observable<BaseResponse<Boolean>> delete(SchoolGroupUserEntity schoolGroupUserEntity){
        return apiService.delete(schoolGroupUserEntity);
    }

    /**
     * 创建分组
     */
    public Observable<BaseResponse<Boolean>> schoolteamgroupSave(SchoolTeamGroupEntity schoolTeamGroupEntity){
        return apiService.schoolteamgroupSave(schoolTeamGroupEntity);
    }

    /**
     * 获取做题解析
     */
    public Observable<BaseResponse<ExamRecordShowVo>> queryExamTestRecord(ExamSubmitRecordEntity examSubmitRecordEntity){
        return apiService.queryExamTestRecord(examSubmitRecordEntity);
    }

    /**
     * 获取做题记录
     */
    public Observable<BaseResponse<List<ExamTestRecordVo>>> queryExamTestList(){
        return apiService.queryExamTestList();
    }

    /**
     * 上传图片
     */
    public Observable<BaseResponse<UploadFiles>> uploadFiles(
            MultipartBody.Part file,
            String bizType){
        // The caller must already have wrapped the file as a MultipartBody.Part, and bizType is
        // sent alongside it unchanged.
        return apiService.uploadFiles(file, bizType);
    }

    // 修改密码
    public Observable<BaseResponse<Boolean>> update(String account, String password, String code) {
        // The two password calls differ only in the code argument: update forwards account,
        // password and code, while updateReset forwards only account and password.
        return apiService.update(account, password, code);
    }

    // 修改密码
    public Observable<BaseResponse<Boolean>> updateReset(String account, String password) {
        return apiService.updateReset(account, password);
    }

    // 退出登录
    public Observable<BaseResponse<Boolean>> logout() {
        return apiService.logout();
    }
    /**
     * 广告
     */
    public Observable<BaseResponse<List<AdvertisingSpaceVo>>> list(String position,String platform,String number){
        // All three filters are Strings, including number, so the caller must convert any numeric
        // value to text before calling.
        return apiService.list(position, platform, number);
    }

    public Observable<BaseResponse<String>> sendMessage(String account) {
        return apiService.sendMessage(account);
    }
    // 扫码加入班组
    public Observable<BaseResponse<Boolean>> joinTeam(String qrcode) {
        // The scanned QR content is forwarded as raw text, and this method neither parses nor
        // checks it.
        return apiService.joinTeam(qrcode);
    }

    /**
     * 获取文件树
     */
    public Observable<BaseResponse<List<MaterialCatalogueVo>>> queryMaterialCatalogueEntity(MaterialCatalogueEntity materialCatalogueEntity){
        return apiService.queryMaterialCatalogueEntity(materialCatalogueEntity);
    }

    // 下载电子书
    public Call<ResponseBody> download(String url){
        // Returns a Retrofit Call instead of an Observable, so nothing is sent until the caller
        // runs execute or enqueue. A Call can run only once, so a retry needs a clone.
        return apiService.download(url);
    }

}
