/*
 * AspectJ around-closure whose run ignores its arguments and calls ChatActivity.startCameraCapture
 * with the stored activity (state[0]) and join point (state[1]).
 */
package com.galrerex.miido.im.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatActionOne extends AroundClosure {

	public ChatActionOne(Object[] args) {
        super(args);
    }

    
    @Override
    public Object run(Object[] args){
    	
    	ChatActivity.startCameraCapture((ChatActivity)this.state[0],(JoinPoint)this.state[1]);
    	
    	return null;
    }

}
