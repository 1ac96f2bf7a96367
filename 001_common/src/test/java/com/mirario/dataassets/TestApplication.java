package com.mirario.dataassets;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The calling service's part in the tests: scans the library's packages as a service does, and not
 * the stand-in servers of stubs/services, which the upload test starts on their own.
 */
@SpringBootApplication(scanBasePackages = "com.mirario.dataassets.common")
public class TestApplication {
}
