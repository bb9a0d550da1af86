/*
 * Groups the four roles of a template task screen as nested interfaces. The view renders a
 * SlkTaskTemplateJson or an empty or error state, shows loading, opens the info, chat, media and
 * finish destinations, and shows dialogs and exit or submit messages. The controller takes user
 * clicks and the current task id. The adapter turns a template into a TemplateFactoryAllViewModel
 * for the normal, empty and error cases. The presenter loads a template through initial and
 * fetchDetail, or accepts one through initialWith and receive, then submits it. View, controller
 * and presenter each declare an onRelease of their own.
 */
package com.alibaba.android.riskmanager.slk.contract;

import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.riskmanager.slk.vm.TemplateFactoryAllViewModel;

public interface ITemplateFactoryAllContract {

    /*view*/
    interface ITemplateFactoryAllV {

        /**
         * Lifecycle release hook for the view, declared apart from the controller's and
         * presenter's.
         */
        void onRelease();

        /**
         * Paired with hideLoading below; neither takes arguments.
         */
        void showLoading();

        void hideLoading();

        /**
         * Takes the raw template rather than a TemplateFactoryAllViewModel; only the adapter
         * interface builds view models.
         */
        void render(SlkTaskTemplateJson model);

        /**
         * Takes no model; the adapter's buildEmptyViewModel describes the matching empty state.
         */
        void renderEmpty();

        /**
         * Takes no error detail; the adapter's buildErrorViewModel covers the matching error
         * state.
         */
        void renderError();

        /**
         * Same shape as the Android Context getString, so string resources can be resolved through
         * the view.
         */
        String getString(int resId);

        /**
         * Varargs form that fills the resource's format placeholders with the given arguments.
         */
        String getString(int resId, Object... formatArgs);

        /*界面跳转目的地*/

        /**
         * 基础信息
         *
         * @param taskId 外面识别用taskId是否修改过
         */
        void jumpInfo(String taskId);

        /**
         * 进入聊天
         */
        void jumpChat(String conversationCode, String title);

        /**
         * 进入上传多媒体
         */
        void jumpMedia(SlkTaskTemplateJson model);

        /**
         * 完成
         */
        void jumpFinish(SlkTaskTemplateJson model);


        /*对话框*/

        /**
         * 带选项的对话框
         */
        void dialogWithConfirm(String title);

        /**
         * 提交对话框
         */
        void dialogSubmit();


        /*信息类*/

        /**
         * 数据传递错误
         */
        void exitWithDetailNotFound();

        /**
         * 检验信息已经被取消
         */
        void exitWithDetailCanceled();

        /**
         * 检查信息已经到期
         */
        void exitWithDetailExpired();

        /**
         * 提交成功
         */
        void showSubmitSuccess(String tips);

        /**
         * 提交失败
         */
        void showSubmitFailed(String errorString);

    }

    /*控制器*/
    interface ITemplateFactoryAllController {

        /**
         * 生命周期释放
         */
        void onRelease();

        /**
         * 检查
         */
        void onClickInfo(SubTemplateDesc model);

        /**
         * 外面识别用taskId是否修改过
         */
        void setTaskId(String taskId);

        /**
         * 聊天
         */
        void onClickChat();

        /**
         * 多媒体上传
         */
        void onClickMedia();

        /**
         * 提交
         */
        void onClickSubmit();
    }

    /*展示表型适配*/
    interface ITemplateFactoryAllViewAdapter {

        /**
         * 建造空的数据模型
         */
        TemplateFactoryAllViewModel buildEmptyViewModel();

        /**
         * 出错的数据模型
         */
        TemplateFactoryAllViewModel buildErrorViewModel();

        /**
         * 模板全观察者
         */
        TemplateFactoryAllViewModel buildViewModel(SlkTaskTemplateJson model);

    }

    /*显示器*/
    interface ITemplateFactoryAllPresent {

        /**
         * 初始化
         */
        void initial();

        /**
         * 初始化：直接给好数据
         */
        void initialWith(SlkTaskTemplateJson model);

        /**
         * 生命周期释放
         */
        void onRelease();

        /**
         * 接收数据
         */
        void receive(SlkTaskTemplateJson model);

        /**
         * 提交模板
         */
        void submitTemplate();

        /**
         * 获取提交状态
         */
        boolean getSubmitAction();

        /**
         * 获取详情
         */
        SlkTaskTemplateJson fetchDetail() throws Exception;

        /**
         * 请求聊天
         */
        void requestChat();

    }
}
