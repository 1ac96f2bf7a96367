/*
 * Sends a message through MessageFeign if that bean exists and otherwise does nothing; errors,
 * including an unparsable reply, are printed and never reach the caller.
 */
package com.mirario.dataassets.common.message.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.dataassets.common.dto.SendedMessageDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageService {
	
	/**
	 * Optional injection: the field stays null when no Feign client bean exists.
	 */
	@Autowired(required = false)
	private MessageFeign messageFeign;
	
	public void send(SendedMessageDto messageDto) {
		try {
			
			if(messageFeign==null) {
				return;
			}
			String resultStr=messageFeign.send(messageDto);
			JSONObject resultObj=JSONObject.parseObject(resultStr);
			int status=resultObj.getIntValue("status");
			if(status!=200){
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
