package com.mirario.dataassets.example;

import com.mirario.dataassets.common.annotations.EnableSimpleUserTransmit;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 调用方服务示例：扫描 com.mirario.dataassets，启用用户信息传递与消息服务客户端
 */
@SpringBootApplication(scanBasePackages = "com.mirario.dataassets")
@EnableSimpleUserTransmit
@EnableFeignClients(basePackages = "com.mirario.dataassets.common.message.feign")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
