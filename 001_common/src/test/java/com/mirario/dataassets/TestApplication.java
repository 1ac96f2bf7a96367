package com.mirario.dataassets;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/** The calling service's part in the tests: scans com.mirario.dataassets as a service does. */
@SpringBootApplication
public class TestApplication {
}
