package org.cylenor.workflow.coreImpl.xpdl;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.cylenor.workflow.event.WorkEventListener;
import org.cylenor.workflow.xpdl.WorkflowActivity;
import org.cylenor.workflow.xpdl.WorkflowProcess;
import org.cylenor.workflow.xpdl.WorkflowTransition;
import org.cylenor.workflow.xpdl.activity.ActivityType;
import org.cylenor.workflow.xpdl.activity.Implementation;
import org.cylenor.workflow.xpdl.activity.JoinType;
import org.cylenor.workflow.xpdl.activity.NoImplementation;
import org.cylenor.workflow.xpdl.activity.PerformerMode;
import org.cylenor.workflow.xpdl.activity.PerformerType;
import org.cylenor.workflow.xpdl.activity.SplitType;
import org.cylenor.workflow.xpdl.activity.ToolImplementation;
import org.cylenor.workflow.xpdl.activity.ToolSet;
import org.cylenor.workflow.xpdl.util.Duration;

/**
 * An XPDL activity with its transitions, performers, split and join types, implementation and work
 * listeners. By default it is a business activity with an automated performer, whole selection
 * mode, and unknown join and split.
 */
public class WorkflowActivityImpl extends WorkflowActivity
{
	public WorkflowActivityImpl()
	{
		this(null, null);
	}

	public WorkflowActivityImpl(String uuid_, String name)
	{
		this(uuid_, name, null);
	}

	public WorkflowActivityImpl(String uuid_, String name, String description)
	{
		super(uuid_, name, description);
	}

	/**
	 * Activity type.
	 */
	protected ActivityType activityType = ActivityType.ACTIVITY_BUSINESS;
	/**
	 * Parent WorkflowProcessImpl
	 */
	protected WorkflowProcess workflowProcess;
	/**
	 * Entering transitions.
	 */
	protected List inTransitions = new ArrayList();
	/**
	 * for extend index scan.
	 * Note:all valid in transitions
	 */
	protected List validInTransitions = new ArrayList();
	/**
	 * Leaving transitions.
	 */
	protected List outTransitions = new ArrayList();
	/**
	 * for extend index scan.
	 * Note:all valid out transitions
	 */
	protected List validOutTransitions = new ArrayList();
	/**
	 * Performer type.
	 */
	protected PerformerType performerType = PerformerType.PERFORMER_AUTOMATION;
	/**
	 * Performer mode.
	 */
	protected PerformerMode performerMode = PerformerMode.WHOLE_SELECTION;
	/**
	 * Join Type.
	 */
	protected JoinType joinType = JoinType.JOIN_UNKNOWN;
	/**
	 * Split Type.
	 */
	protected SplitType splitType = SplitType.SPLIT_UNKNOWN;
	/**
	 * Running duration in the activity.
	 */
	protected Duration duration;
	/**
	 * List of performers. All selected performers here!
	 */
	protected List performers = new ArrayList(0);
	/**
	 * Implementation.
	 */
	protected Implementation implementation;
	/**
	 * for ActivityWorkListener.
	 */
	protected String listenerClassName;
	/**
	 * ActivityWorkListener Vector.
	 */
	protected Vector listeners = new Vector();

	//***** Methods *****/
	/**
	 * Get duration in the activity.
	 */
	public Duration getDuration()
	{
		return duration;
	}

	/**
	 * Set duration in the activity.
	 */
	public void setDuration(Duration duration_)
	{
		duration = duration_;
	}

	/**
	 * Use String to construct a Duration.
	 *
	 * @param duration_ ISO format.
	 */
	public void setDuration(String duration_)
	{
		duration = new Duration(duration_);
	}

	public WorkflowProcess getWorkflowProcess()
	{
		return workflowProcess;
	}

	/**
	 * Set ParentWorkflowProcessImpl
	 */
	public void setWorkflowProcess(WorkflowProcess workflowProcess_)
	{
		workflowProcess = workflowProcess_;
	}

	/**
	 * Get list of entering transitions.
	 */
	public List getIncomingTransitions()
	{
		// Returns the live list. Changes made through it skip the duplicate and hidden checks in
		// addIncomingTransition.
		return inTransitions;
	}

	/**
	 * Get list of all valid entering tansitions.
	 */
	public List getValidIncomingTransitions()
	{
		// Holds only non-hidden entering transitions, kept in step with inTransitions by the add
		// and remove methods.
		return validInTransitions;
	}

	/**
	 * Add entering transition to this activity.
	 *
	 * @param transition entering transition
	 */
	public void addIncomingTransition(WorkflowTransition transition)
	{
		if (transition == null)
			return;
		// Duplicates are checked against the full list, so no transition enters either list twice.
		// Hidden transitions go only into inTransitions.
		if (!inTransitions.contains(transition)) //check repeat!
		{
			inTransitions.add(transition);
			// The hidden flag is read once, when the transition is added. A later change to it
			// does not move the transition between lists.
			if (!transition.isHidden()) //hidden.
			{
				validInTransitions.add(transition);
			}
		}
	}

	/**
	 * Remove entering transition from this activity.
	 *
	 * @param transition entering transition
	 */
	public WorkflowTransition removeIncomingTransition(WorkflowTransition
			transition)
	{
		inTransitions.remove(transition);
		// The transition must not be null here, because it is dereferenced. Its hidden flag must
		// match the value it had when added, or validInTransitions falls out of step.
		if (!transition.isHidden()) //hidden.
		{
			validInTransitions.remove(transition);
		}
		return transition;
	}

	/**
	 * Get list of leaving transitions.
	 */
	public List getOutgoingTransitions()
	{
		return outTransitions;
	}

	/**
	 * Get list of all valid leaving tansitions.
	 */
	public List getValidOutgoingTransitions()
	{
		return validOutTransitions;
	}

	/**
	 * Add an leaving transition to this activity.
	 *
	 * @param transition leaving transition
	 */
	public void addOutgoingTransition(WorkflowTransition transition)
	{
		if (transition == null)
			return;
		// Same rule as for entering transitions: duplicates are ignored, and hidden ones go only
		// into outTransitions.
		if (!outTransitions.contains(transition)) //check repeat!
		{
			outTransitions.add(transition);
			if (!transition.isHidden()) //hidden.
			{
				validOutTransitions.add(transition);
			}
		}
	}

	/**
	 * Remove leaving transition from this activity.
	 *
	 * @param transition leaving transition
	 */
	public WorkflowTransition removeOutgoingTransition(WorkflowTransition
			transition)
	{
		outTransitions.remove(transition);
		// The hidden flag must match its value at add time so that validOutTransitions stays in
		// step.
		if (!transition.isHidden()) //hidden.
		{
			validOutTransitions.remove(transition);
		}
		return transition;
	}

	/**
	 * Get SplitType.
	 *
	 * @return split type
	 */
	public SplitType getSplitType()
	{
		return splitType;
	}

	/**
	 * Set SplitType.
	 */
	public void setSplitType(SplitType splitType_)
	{
		splitType = splitType_;
	}

	/**
	 * Set SplitType.
	 */
	public void setSplitType(String splitType_)
	{
		splitType = SplitType.parse(splitType_);
	}

	/**
	 * Get JoinType.
	 *
	 * @return join type
	 */
	public JoinType getJoinType()
	{
		return joinType;
	}

	/**
	 * Set JoinType.
	 */
	public void setJoinType(JoinType joinType_)
	{
		joinType = joinType_;
	}

	/**
	 * Set JoinType.
	 */
	public void setJoinType(String joinType_)
	{
		joinType = JoinType.parse(joinType_);
	}

	/**
	 * Get the activity type.
	 */
	public ActivityType getActivityType()
	{
		return activityType;
	}

	/**
	 * Set activity type.
	 *
	 * @param activityType new type
	 */
	public void setActivityType(ActivityType activityType)
	{
		this.activityType = activityType;
	}

	/**
	 * Set activity type.
	 *
	 * @param activityType new type
	 */
	public void setActivityType(String activityType)
	{
		this.activityType = ActivityType.parse(activityType);
	}

	/**
	 * if there is no implementation then create it.
	 *
	 * @return Implementation
	 */
	public Implementation getImplementation()
	{
		// With nothing set, a NoImplementation is created once and kept, so this never returns
		// null.
		if (implementation == null)
		{
			implementation = new NoImplementation();
		}
		return implementation;
	}

	/**
	 * Set an Implementation.
	 *
	 * @param impl new Implementation
	 */
	public void setImplementation(Implementation impl)
	{
		implementation = impl;
	}

	/**
	 * Parse a comma delimited list of defined participant.
	 */
	public void parsePerformers(String performers_)
	{
		// Null or empty input leaves the current performers untouched. Any other input replaces
		// them. For example, "a,b,,c" gives a, b, c, because empty tokens are skipped. "a, b"
		// gives "a" and " b", because spaces are not trimmed.
		if (performers_ == null || performers_.length() == 0)
		{
			return;
		}
		// Clearing happens only after the empty check, so an empty string never wipes the list.
		performers.clear(); //clear first!
		StringTokenizer token = new StringTokenizer(performers_, ",");
		while (token.hasMoreTokens())
		{
			// Repeated ids are not filtered here: "a,a" gives two entries, unlike addPerformer.
			performers.add(token.nextToken());
		}
	}

	/**
	 * Return a String List.
	 *
	 * @return List get the String List of WorkflowParticipantImpl.
	 */
	public List getPerformers()
	{
		return performers;
	}

	/**
	 * Perform work assign.
	 * PerformerImpl can be UserImpl or RoleImpl.
	 *
	 * @param performerID
	 */
	public synchronized void addPerformer(String performerID)
	{
		if (performers == null)
		{
			performers = new ArrayList();
		}
		// Ids are compared with equals, so this method adds each id at most once.
		if (!performers.contains(performerID)) //check duplicate!
		{
			performers.add(performerID);
		}
	}

	public synchronized String removePerformer(String
			performerID)
	{
		if (performers != null)
		{
			if (performers.contains(performerID))
			{
				performers.remove(performerID);
				return performerID;
			}
		}
		return null;
	}

	/**
	 * Get PerformerType.
	 *
	 * @return getPerformerType
	 */
	public PerformerType getPerformerType()
	{
		return performerType;
	}

	/**
	 * Set PerformerType.
	 */
	public void setPerformerType(PerformerType performerType_)
	{
		performerType = performerType_;
	}

	/**
	 * Get PerformerMode.
	 *
	 * @return getPerformerMode
	 */
	public PerformerMode getPerformerMode()
	{
		return performerMode;
	}

	/**
	 * Set PerformerMode.
	 */
	public void setPerformerMode(PerformerMode performerMode_)
	{
		performerMode = performerMode_;
	}

	/**
	 * Add a new business listener to list
	 */
	public synchronized void addWorkListener(WorkEventListener
			listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Remove a new business listener from list
	 */
	public synchronized void removeWorkListener(WorkEventListener
			listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Return all activity business listener
	 */
	public synchronized WorkEventListener[] getWorkListeners()
	{
		WorkEventListener[] lns = null;
		int sizeLNS;
		Vector listeners_copy = null;
		// Copies the Vector under its own lock. The returned array is a snapshot that later add or
		// remove calls do not change.
		synchronized (listeners)
		{
			listeners_copy = (Vector) listeners.clone();
		}
		sizeLNS = listeners_copy.size();
		// With no listeners this returns an empty array, never null.
		if (sizeLNS > 0)
		{
			lns = new WorkEventListener[sizeLNS];
			for (int i = 0; i < sizeLNS; i++)
			{
				lns[i] = (WorkEventListener) listeners_copy.elementAt(i);
			}
		}
		else
		{
			lns = new WorkEventListener[0];
		}
		return lns;
	}

	/**
	 * Get business listener class name.
	 *
	 * @return String
	 */
	public String getListenerClassName()
	{
		return listenerClassName;
	}

	/**
	 * Set business listener class name.
	 *
	 * @param className listener class name
	 */
	public void setListenerClassName(String className)
	{
		listenerClassName = className;
	}

	/**
	 * Add tool implementation.
	 * Note:Not very good algorithm.
	 *
	 * @param toolImpl tool implementation to add
	 */
	public void addToolImplementation(ToolImplementation toolImpl)
	{
		// A null tool is ignored and the current implementation is kept.
		if (toolImpl == null)
		{
			return;
		}
		ToolSet toolSet;
		// A single tool already set becomes the first entry of a new ToolSet, followed by the new
		// tool, so the order of addition is kept.
		if (implementation instanceof ToolImplementation) //ToolImplementation?
		{
			ToolImplementation temp = (ToolImplementation) implementation;
			implementation = new ToolSet();
			toolSet = (ToolSet) implementation;
			toolSet.addToolKit(temp);
			toolSet.addToolKit(toolImpl);
		}
		else if (implementation instanceof ToolSet) //Toolset?
		{
			toolSet = (ToolSet) implementation;
			toolSet.addToolKit(toolImpl);
		}
		else //not tool?
		{
			// Any other implementation, including null or a NoImplementation, is replaced rather
			// than kept.
			implementation = new ToolSet();
			toolSet = (ToolSet) implementation;
			toolSet.addToolKit(toolImpl);
		}
	}

	/**
	 * get Tag Name.
	 *
	 * @return tag name
	 */
	public String getTagName()
	{
		return "Activity";
	}

	/**
	 * toString.
	 *
	 * @return String toString.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append(getTagName() + ":");
		sb.append("[uuid=");
		// A null uuid or name prints as "?", for example "[Activity:[uuid=?],[name=x]]".
		sb.append(uuid == null ? "?" : uuid);
		sb.append("],");
		sb.append("[name=");
		sb.append(name == null ? "?" : name);
		sb.append("]");
		sb.append("]");
		return sb.toString();
	}
}
