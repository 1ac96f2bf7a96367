// Stand-in for the file server of UploadUtils: stores files under a local folder, media/schema/name.
package com.mirario.dataassets.stubs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class FileServerStubController {

    @Value("${stub.file-root}")
    private String fileRoot;

    /** Stores the part fileName; keeps the original name when asked, else a new unique one. */
    @PostMapping("${stub.file-path}")
    public Map<String, Object> upload(@RequestParam String media, @RequestParam String schema,
            @RequestParam(defaultValue = "false") boolean useOldFileName,
            @RequestParam("fileName") MultipartFile file) throws IOException {
        String original = StringUtils.getFilename(file.getOriginalFilename());
        String name = useOldFileName ? original
                : UUID.randomUUID().toString().replace("-", "") + "." + StringUtils.getFilenameExtension(original);
        File target = location(media, schema, name);
        target.getParentFile().mkdirs();
        file.transferTo(target.getAbsoluteFile());
        return Collections.singletonMap("fileName", name);
    }

    /** Removes a stored file: status 200, or 404 when there is none. */
    @DeleteMapping("${stub.file-path}")
    public Map<String, Object> delete(@RequestParam String media, @RequestParam String schema,
            @RequestParam String fileName) {
        boolean deleted = location(media, schema, fileName).delete();
        return Collections.singletonMap("status", deleted ? 200 : 404);
    }

    private File location(String media, String schema, String name) {
        return new File(new File(new File(fileRoot, media), schema), name);
    }
}
