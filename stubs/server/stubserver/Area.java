// The stand-in server's areas: each area class registers its endpoints on the server.
package stubserver;

/**
 * One class per area (Account, News, Proposals, ...), each made and registered by the
 * SoapServer constructor. register() runs once, after the data file is loaded.
 */
public interface Area {

	void register(SoapServer server);
}
