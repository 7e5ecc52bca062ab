/*
 * Goal outcome event types whose getValue reports 0, 1 and 2 for success, failure and dumped.
 */
package app.ads;

import com.inmobi.commons.metric.EventType;

public enum GoalEventType implements EventType 
{
	GOAL_SUCCESS(0),
	GOAL_FAILURE(1),	
	GOAL_DUMPED(2);

	private GoalEventType(int _goal) {
		goal = _goal;
	}

	private int goal;

	@Override
	public final int getValue() 
	{
		return goal;
	}
}
