/*
 * Wraps one workflow package as a container node, together with its template, an event queue, an
 * optional route evaluator and a config. The constructor registers the instance as owner of the
 * template, and it creates the queue before any lifecycle call. start is idempotent, while stop
 * requires a prior start and posts a shutdown event before the base stop runs.
 */
package org.cylenor.willow.core;

import org.cylenor.willow.LifecycleException;
import org.cylenor.workflow.event.EventAutoShutdown;
import org.cylenor.workflow.event.EventQueue;
import org.cylenor.workflow.selector.WorkflowRouteEvalutor;
import org.cylenor.workflow.server.WorkflowConfig;
import org.cylenor.workflow.server.WorkflowXPDL;
import org.cylenor.workflow.store.WorkflowTemplate;
import org.cylenor.workflow.xpdl.WorkflowPackage;

/**
 * 标准XpdlPackage 子类
 */
public class StandardXPDL extends ContainerBase implements WorkflowXPDL {

    protected WorkflowPackage workflowPackage;
    protected EventQueue eventQueue;
    protected WorkflowRouteEvalutor workflowRouteEvalutor;
    protected WorkflowTemplate workflowTemplate;
    protected WorkflowConfig config;

    public StandardXPDL(WorkflowPackage workflowPackage, WorkflowTemplate workflowTemplate) {
        this.workflowPackage = workflowPackage;

        this.workflowTemplate = workflowTemplate;
        // The template must be non-null; the back-reference lets it reach this package's queue and
        // settings.
        this.workflowTemplate.setOwnerWorkflowXPDL(this);

        // Each instance owns its queue from construction, so events can be posted before start.
        eventQueue = new EventQueue();
    }

    /**
     * 获取WorkflowTemplate
     */
    public WorkflowTemplate getWorkflowTemplate() {
        return workflowTemplate;
    }

    public void setWorkflowConfig(WorkflowConfig config) {
        this.config = config;
    }

    public WorkflowConfig getWorkflowConfig() {
        return config;
    }

    /**
     * 获取xpdl对应的UUID
     */
    public String getUUID() {
        // The UUID comes from the wrapped package, not from this container.
        return workflowPackage.getUUID();
    }

    /**
     * 获取工作包
     */
    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;   
    }

    /**
     * 获取事件队列
     */
    public EventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * 设置工作流路由评估器
     */
    public void setRouteEvalutor(WorkflowRouteEvalutor workflowRouteEvalutor) {
        this.workflowRouteEvalutor = workflowRouteEvalutor;
    }

    /**
     * 获取工作流路由评估器
     */
    public WorkflowRouteEvalutor getRouteEvalutor() {
        return workflowRouteEvalutor;
    }

    /**
     * 启动容器
     *
     * @throws LifecycleException
     */
    public synchronized void start() throws LifecycleException {
        // Repeated starts return silently instead of reaching ContainerBase.
        if (started) return;
        super.start();
    }

    /**
     * 停止容器, 并向事件队列发送关闭事件
     *
     * @throws LifecycleException
     */
    public synchronized void stop() throws LifecycleException {
        // Unlike start, stopping a container that is not started is an error.
        if (!started) {
            throw new LifecycleException(sm.getString("containerBase.notStarted", logName()));
        }
        // The shutdown event is queued before the base stop runs, so queue consumers receive it
        // while the container is still being stopped.
        eventQueue.postEvent(EventAutoShutdown.getShutdownEvent());
        super.stop();
    }
}
