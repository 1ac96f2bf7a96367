/*
 * Feign client for the service registered as DATAASSETS-MESSAGE; send posts the DTO as the request
 * body to /api/message/send and returns the reply as raw text.
 */
package com.mirario.dataassets.common.message.feign;

import com.mirario.dataassets.common.dto.SendedMessageDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(value = "DATAASSETS-MESSAGE")
public interface MessageFeign {
	
	@PostMapping(value = "/api/message/send")
	String send(@RequestBody SendedMessageDto messageDto);

}
