/*
 * The presenter loads group lists in two variants, a plain one and a teacher one, each answered by
 * its own setter with SchoolGroupVo items.
 */
package com.obtanor.yunshangshu.contract;

import com.obtanor.yunshangshu.base.BaseContract;
import com.obtanor.yunshangshu.vo.SchoolGroupVo;

import java.util.List;

public interface TeamContract {
    interface Presenter extends BaseContract.Presenter<TeamContract.View> {

        void groupList();
        void  teacherGroupList();

    }
    interface View  extends BaseContract.View{

        void setGroupList(List<SchoolGroupVo> schoolGroupVo);
        void setTeacherGroupList(List<SchoolGroupVo> list);
    }
}
