/*
 * Maps each data operation to an int code that screens pass to each other as the "action" extra.
 */
package info.calvalia.sexdice;

public enum Action {
	
	CREATE(1),
	
	RETRIEVE(2),
	
	UPDATE(3),
	
	DELETE(3);
	
	Action(int action){
		this.action = action;
	}
	
	private int action;
	
	public int getAction(){
		return action;
	}
	

}
