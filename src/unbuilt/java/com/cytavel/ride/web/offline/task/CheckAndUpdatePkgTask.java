/*
 * Builds a resource flow for one package from three stages (FetchPackageFlow, DownloadFlow,
 * ParsePackageFlow, added in that order), starts it and registers it in the manager's shared list
 * of flows. run() holds a lock on the class while it logs, assembles the stages, wires the
 * listener and starts the flow, so this setup runs one task at a time. The inner listener forwards
 * done and error to the caller's listener, then on success removes the matching flow from the
 * manager's list.
 */
package com.cytavel.ride.web.offline.task;

import com.cytavel.ride.web.offline.HBOfflineWebManager;
import com.cytavel.ride.web.offline.net.response.PkgBean;
import com.cytavel.ride.web.offline.resource.DownloadFlow;
import com.cytavel.ride.web.offline.resource.FetchPackageFlow;
import com.cytavel.ride.web.offline.resource.ParsePackageFlow;
import com.cytavel.ride.web.offline.resource.ResourceFlow;
import com.cytavel.ride.web.offline.utils.LogToFile;

import java.util.List;

public class CheckAndUpdatePkgTask implements Runnable {

    private static final String TAG = "OfflinePackage";

    private PkgBean pkgBean;
    private ResourceFlow.FlowListener mListener;

    public CheckAndUpdatePkgTask(PkgBean pkgBean, ResourceFlow.FlowListener listener) {
        this.pkgBean = pkgBean;
        mListener = listener;
    }

    @Override
    public void run() {

        synchronized (CheckAndUpdatePkgTask.class) {

            LogToFile.d(TAG, "新建更新任务:" + pkgBean.getPkgName() + "，version：" + pkgBean.getPkgVersion());

            ResourceFlow resourceFlow = new ResourceFlow(pkgBean);
            resourceFlow.addFlow(new FetchPackageFlow(resourceFlow));
            resourceFlow.addFlow(new DownloadFlow(resourceFlow));
            resourceFlow.addFlow(new ParsePackageFlow(resourceFlow));

            resourceFlow.setFlowListener(new ResourceFlow.FlowListener() {
                @Override
                public void done(PkgBean pkgBean) {

                    if (mListener != null) {
                        mListener.done(pkgBean);
                    }

                    doneFlow(pkgBean);
                }

                @Override
                public void error(String msg) {

                    if (mListener != null) {
                        mListener.error(msg);
                    }

                    doneFlow(null);
                }

                // Only the done path passes a package here; error passes null, so no flow is
                // looked up or removed on that path.
                private void doneFlow(PkgBean pkgBean) {

                    if (pkgBean == null) {
                        return;
                    }

                    //检查更新任务完成
                    List<ResourceFlow> checkAndUpdatePkgFlows = HBOfflineWebManager.getInstance().getResourceFlows();
                    for (ResourceFlow flow : checkAndUpdatePkgFlows) {
                        // Flows are matched by PkgBean.equals on their package info, and the loop
                        // breaks right after the removal so iteration does not continue over the
                        // list it just changed.
                        if (pkgBean.equals(flow.getPackageInfo())) {
                            HBOfflineWebManager.getInstance().getResourceFlows().remove(flow);
                            break;
                        }
                    }
                }
            });

            resourceFlow.start();

            // The flow joins the shared list only after start() returns; doneFlow finds it there
            // by its package.
            HBOfflineWebManager.getInstance().getResourceFlows().add(resourceFlow);

        }
    }

}
