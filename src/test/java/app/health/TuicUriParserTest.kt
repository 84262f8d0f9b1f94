package app.health

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TuicUriParserTest {
    @Test
    fun tuicLinkBecomesClientConfigWithLocalSocksListener() {
        val json = JSONObject(
            TuicUriParser.buildTuicConfig(
                "tuic://5f0c1d2e-uuid:p%40ss@127.0.0.1:8443?sni=tuic.test&congestion_control=cubic#name",
                10811, null, 4,
            )
        )
        val inbound = json.getJSONArray("inbounds").getJSONObject(0)
        assertEquals("socks", inbound.getString("type"))
        assertEquals("127.0.0.1", inbound.getString("listen"))
        assertEquals(10811, inbound.getInt("listen_port"))
        val outbound = json.getJSONArray("outbounds").getJSONObject(0)
        assertEquals("127.0.0.1", outbound.getString("server"))
        assertEquals(8443, outbound.getInt("server_port"))
        assertEquals("5f0c1d2e-uuid", outbound.getString("uuid"))
        assertEquals("p@ss", outbound.getString("password"))
        assertEquals("cubic", outbound.getString("congestion_control"))
        assertEquals("native", outbound.getString("udp_relay_mode"))
        assertEquals("tuic.test", outbound.getJSONObject("tls").getString("server_name"))
    }

    @Test
    fun aBracketedIpv6HostIsDialledAndNamedWithoutItsBrackets() {
        val outbound = JSONObject(TuicUriParser.buildTuicConfig("tuic://5f0c1d2e-uuid:pass@[::1]:8443", 10811, null, 4))
            .getJSONArray("outbounds").getJSONObject(0)
        assertEquals("::1", outbound.getString("server"))
        assertEquals(8443, outbound.getInt("server_port"))
        assertEquals("::1", outbound.getJSONObject("tls").getString("server_name"))
    }

    @Test
    fun refusesLinksWithoutCredentialsOrOfAnotherScheme() {
        assertThrows(IllegalArgumentException::class.java) { TuicUriParser.buildTuicConfig("tuic://127.0.0.1:8443", 10811, null, 4) }
        assertThrows(IllegalArgumentException::class.java) { TuicUriParser.buildTuicConfig("vless://u@127.0.0.1:443", 10811, null, 4) }
    }
}
