/*
 * Holds a category as a plain uuid, name and optional description on ComplexComponentObject, with
 * no database access. The two-argument constructor passes a null description.
 */
package org.cylenor.workflow.impl.usermodel;

import org.cylenor.workflow.ComplexComponentObject;
import org.cylenor.workflow.usermodel.WorkflowCategory;

public class WorkflowCategoryImpl
						extends ComplexComponentObject implements WorkflowCategory
{

	public WorkflowCategoryImpl(String categoryUUID,
								String categoryName)
		{
			this(categoryUUID, categoryName, null);
		}
	
	public WorkflowCategoryImpl(String categoryUUID,
								String categoryName,
								String description){
		super(categoryUUID, categoryName, description);
	}

	/**
	 * The prefixes differ from the other model classes: name Finance gives
	 * "category_name=Finance", and a null name with uuid c1 gives "category_id=c1".
	 */
	public String toString(){
		if( getName()!=null )
			return new StringBuffer("category_name=").append(getName()).toString();

		return new StringBuffer("category_id=").append(this.uuid).toString();
	}

}
