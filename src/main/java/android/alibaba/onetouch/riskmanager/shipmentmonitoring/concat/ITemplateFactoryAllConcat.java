package android.alibaba.onetouch.riskmanager.shipmentmonitoring.concat;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.TemplateFactoryAllViewModel;

/**
 * Contracts of the whole factory template screen, which leads to the information and media parts
 * and submits the template once both are finished.
 */
public interface ITemplateFactoryAllConcat {

    interface ITemplateFactoryAllV {

        void showLoading();

        void hideLoading();

        void render(TaskFactoryTemplate t);

        void renderError();

        void renderEmpty();

        void jumpInfo(TaskFactoryTemplate t);

        void jumpMedia(TaskFactoryTemplate t);

        void jumpFinish(TaskFactoryTemplate t);

        void jumpChat(String id, String name);

        void dialogSubmit();

        void dialogWithConfirm(String content);

        void showSubmitSuccess(String taskId);

        void showSubmitFailed(String taskId);

        void exitWithDetailExpired();

        void exitWithDetailCanceled();

        void exitWithDetailNotFound();

        String getString(int id);

        void onRelease();
    }

    interface ITemplateFactoryAllPresent {

        /**
         * Shows the template given at start, or loads it.
         */
        void initial();

        void initialWith(TaskFactoryTemplate t);

        /**
         * Loads the template; runs on a worker thread.
         */
        TaskFactoryTemplate fetchDetail() throws Exception;

        void receive(TaskFactoryTemplate template);

        void submitTemplate();

        void requestChat();

        void onRelease();
    }

    interface ITemplateFactoryAllController {

        void onClickInfo();

        void onClickMedia();

        void onClickSubmit();

        void onClickChat();

        void onRelease();
    }

    interface ITemplateFactoryAllViewAdapter {

        TemplateFactoryAllViewModel buildViewModel(TaskFactoryTemplate t);

        TemplateFactoryAllViewModel buildEmptyViewModel();

        TemplateFactoryAllViewModel buildErrorViewModel();
    }
}
