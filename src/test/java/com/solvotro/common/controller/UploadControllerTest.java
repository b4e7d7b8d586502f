package com.solvotro.common.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.solvotro.backend.BackendServer;
import com.solvotro.common.config.AppConfig;
import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.UploadModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file uploaded through the app's multipart upload is stored and served back at the URL the reply gives. */
@RunWith(RobolectricTestRunner.class)
public class UploadControllerTest {
    private String host;

    @Before
    public void setUp() throws Exception {
        host = BackendServer.start();
        AppConfig.getInstance().channel = host;
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadReturnsTheStoredFilesUrl() throws Exception {
        byte[] bytes = "pixels of a field".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("field", ".jpg");
        Files.write(file.toPath(), bytes);

        BatchImageInfo batch = UploadController.getInstance().uploadSingleImage(file.getPath(), UploadSourceEnum.phone_enum);
        assertTrue(batch.getFileUrl(), batch.getFileUrl().startsWith(host + "/files/"));
        assertArrayEquals(bytes, fetch(batch.getFileUrl()));

        UploadModel single = UploadController.getInstance().uploadPicture(file.getPath(), UploadSourceEnum.phone_enum);
        assertArrayEquals(bytes, fetch(single.getFilepath()));
    }
}
