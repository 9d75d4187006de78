/*
 * Holds a rank as a uuid, name and optional description with no database access. The two-argument
 * constructor passes a null description.
 */
package org.cylenor.workflow.impl.usermodel;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.usermodel.WorkflowRank;

public class WorkflowRankImpl
						extends ComplexComponentObject implements WorkflowRank
{

	public WorkflowRankImpl(String rankUUID, String rankName)
		{
			this(rankUUID, rankName, null);
		}
		
	public WorkflowRankImpl(String rankUUID,
							String rankName,
							String description)
	{
		super(rankUUID, rankName, description);
	}

	/**
	 * A rank named Senior prints "name=Senior". With a null name it prints "uuid=" followed by the
	 * uuid.
	 */
	public String toString(){
		if( getName()!=null )
			return new StringBuffer("name=").append(getName()).toString();

		return new StringBuffer("uuid=").append(this.uuid).toString();
	}

}
