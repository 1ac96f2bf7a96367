// Stand-in for two other programs of the system that are not here: the message service
// DATAASSETS-MESSAGE (MessageFeign) and the file server (UploadUtils). Only what the library calls.
package com.mirario.dataassets.stubs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ServicesStubApplication {

    public static void main(String[] args) {
        SpringApplication.run(ServicesStubApplication.class, args);
    }
}
