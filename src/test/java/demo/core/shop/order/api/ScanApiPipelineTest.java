/*
 * Checks which classes ScanApiPipeline accepts, and what it records in the shared ApiMetadataCache
 * singleton. Library and framework classes, and a class in this package without @ApiService, come
 * back NotHandled. Annotated classes are handled, but only GetService must then appear in the
 * cache with its actions.
 */
package demo.core.shop.order.api;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bradaza.api.ApiMetadataCache;
import bradaza.api.ScanApiPipeline;
import bradaza.api.annotation.ApiService;
import bradaza.base.PipelineResult;

import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.RestController;

class ScanApiPipelineTest {

    static class NotAnnotatedService {
    }

    @ApiService
    static class Helper {
    }

    /**
     * JUnit builds a fresh pipeline for each test method, but the cache it fills is a process-wide
     * singleton.
     */
    private final ScanApiPipeline pipeline = new ScanApiPipeline();

    @Test
    void packagesOutsideProductCoreSystemModuleApiAreNotHandled() {
        assertSame(PipelineResult.NotHandled, pipeline.execute(ApiMetadataCache.class));
        assertSame(PipelineResult.NotHandled, pipeline.execute(RestController.class));
        assertSame(PipelineResult.NotHandled, pipeline.execute(org.apache.catalina.core.StandardService.class));
    }

    @Test
    void onlyAnnotatedServiceClassesBecomeServices() {
        assertSame(PipelineResult.NotHandled, pipeline.execute(NotAnnotatedService.class));
        assertTrue(pipeline.execute(Helper.class).isHandled());
        assertTrue(pipeline.execute(GetService.class).isHandled());
        ApiMetadataCache cache = ApiMetadataCache.getInstance();
        assertNull(cache.getService("demo", "shop", "order", "NotAnnotatedService"));
        // Helper is handled yet must not be registered as a service.
        assertNull(cache.getService("demo", "shop", "order", "Helper"));
        // Services are looked up by three package segments plus the simple class name, and actions
        // by a lowercase name and the number 1.
        assertNotNull(cache.getService("demo", "shop", "order", "GetService").getAction("getorder", 1));
        assertTrue(cache.getService("demo", "shop", "order", "GetService").getAction("getfailure", 1).getAllowAnonymous());
    }
}
