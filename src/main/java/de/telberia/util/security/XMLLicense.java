/*
 * Parses an XML license document, checks its RSA signatures against a public key, and exposes the
 * licensed user and one ProductLicense per license element. The constructor first checks the user
 * signature over the name and identificator. Each ProductLicense then checks its own signature,
 * which covers that user signature plus its own fields, so each license entry is tied to the user
 * block. Any mismatch throws SecurityException, so a constructed instance holds only entries whose
 * signatures verified. Expiry is not checked while loading; callers ask each ProductLicense
 * through isValid.
 */
package de.telberia.util.security;

import de.telberia.util.Strings;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

public final class XMLLicense
{
	private String userName;
	private String userIdentificator;
	/**
	 * Holds ProductLicense objects in document order, which decides which one getProductLicense
	 * finds first.
	 */
	private ArrayList licenses = new ArrayList();
	public static final String DEFAULT_FILENAME = "telberia-lic.xml";
	public static final String LIC_EVALUATION = "evaluation";
	public static final String LIC_SINGLE_USER = "single-user";
	public static final String LIC_SERVER = "server";
	public static final String LIC_SITE = "site";
	public static final String LIC_OEM = "OEM";
	/**
	 * Element names of the license XML; the ProductLicense constructor uses string literals with
	 * the same values instead of these constants.
	 */
	static final String NODE_SIGNATURE = "signature";
	static final String NODE_ROOT = "telberia-licenses";
	static final String NODE_USER = "user";
	static final String NODE_USER_NAME = "name";
	static final String NODE_USER_IDENTIFICATOR = "identificator";
	static final String NODE_LICENSE = "license";
	static final String NODE_LICENSE_ID = "id";
	static final String NODE_LICENSE_PRODUCT = "product-name";
	static final String NODE_LICENSE_TYPE = "license-type";
	static final String NODE_LICENSE_EXPIRES = "expires";
	static final String NODE_LICENSE_SOURCES = "source-code";

	public XMLLicense(InputStream in) throws Exception
	{
		this(in, XMLLicense.getDefaultPublicKey());
	}

	public XMLLicense(InputStream in, PublicKey pk) throws Exception
	{
		// parser without external entity resolution
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// root is the document element; its name is not compared with NODE_ROOT.
		Configuration root = new DefaultConfigurationBuilder(factory.newSAXParser().getXMLReader()).build(in);
		Configuration user = root.getChild(XMLLicense.NODE_USER);
		this.userName = user.getChild(XMLLicense.NODE_USER_NAME).getValue();
		this.userIdentificator = user.getChild(XMLLicense.NODE_USER_IDENTIFICATOR).getValue();
		// The raw user signature text is kept because each product license's signed message starts
		// with it.
		String userSignature = user.getChild(XMLLicense.NODE_SIGNATURE).getValue();
		// The user block is checked before any license is read, so a bad user signature stops
		// loading at once.
		if (!this.checkSignature(pk, userSignature, this.getUserSignatureMsg()))
			throw new SecurityException("Invalid user signature");
		// A document with no license elements gives an empty list, not an error.
		Configuration[] licenseConfigs = root.getChildren(XMLLicense.NODE_LICENSE);
		for (int i = 0; i < licenseConfigs.length; i++)
			this.licenses.add(new ProductLicense(pk, licenseConfigs[i], userSignature));
	}

	public String getUserName()
	{
		return this.userName;
	}

	public String getUserIdentificator()
	{
		return this.userIdentificator;
	}

	/**
	 * Returns the first license whose product name equals prod ignoring case, or null if there is
	 * none. A null prod matches nothing.
	 */
	public ProductLicense getProductLicense(String prod)
	{
		ProductLicense l;
		for (Iterator i = this.licenses.iterator(); i.hasNext();)
		{
			l = (ProductLicense)i.next();
			if (l.product.equalsIgnoreCase(prod))
				return l;
		}
		return null;
	}

	public ProductLicense[] listProductLicenses()
	{
		// Returns a new array, so changing it does not change the internal list.
		return (ProductLicense[])this.licenses.toArray(new ProductLicense[this.licenses.size()]);
	}

	private String getUserSignatureMsg()
	{
		// Joins the name and identificator with no separator, so "Ann" and "42" give "Ann42".
		return new StringBuffer().append(this.getUserName()).append(this.getUserIdentificator()).toString();
	}

	private boolean checkSignature(PublicKey pk, String signature, String msg) throws Exception
	{
		byte[] msgbytes = msg.getBytes("UTF-8");
		// The message's UTF-8 bytes are checked with MD5withRSA against the Base64-decoded
		// signature text. verify returns false on a mismatch.
		Signature sig = Signature.getInstance("MD5withRSA");
		sig.initVerify(pk);
		sig.update(msgbytes);
		return sig.verify(Strings.decodeFromBase64(signature));
	}

	private static PublicKey getDefaultPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// Builds the default key from a fixed modulus and the public exponent 65537.
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger("27072182354848595775613422736173324688224023424263144373342603729913431429075442228671268804957154387081663813064738089946202740457255441533429809589859652475047112257251801501588067385491689770871883540494877361920422000227599674405850384601206914156873538635836467147385764155712270927769307120269951317717561942879202421527575351627271640702405085512510508789557879952945546016401244294757535325393285999923200007625658833815735749240495011817742420730618997831307637917485440807949085147357494770508729816399124264394275714661368163854462350573583948873529225298165264724888238244768827957060504366973152653295337"), new BigInteger("65537"));
		return KeyFactory.getInstance("RSA").generatePublic(keySpec);
	}

	/**
	 * An inner, non-static class, so its constructor can call the outer checkSignature.
	 */
	public final class ProductLicense
	{
		private String product;
		private String licenseType;
		private Date expires = null;
		private boolean sourceCode = false;
		private long id;

		public String getLicenseType()
		{
			return this.licenseType;
		}

		public boolean isValid()
		{
			// Valid when no expiry is set, or while the current time is strictly before the
			// expiry.
			return (this.expires == null) || (Calendar.getInstance().getTime().before(this.expires));
		}

		public boolean isSourceCodeLicense()
		{
			return this.sourceCode;
		}

		public long getId()
		{
			return this.id;
		}

		public Date getExpirationDate()
		{
			return this.expires;
		}

		public String getExpirationString()
		{
			// Empty when there is no expiry; otherwise the message uses Date.toString and chooses
			// "expires on" or "has expired on" by isValid.
			return (this.expires == null) ? "" : (this.isValid()) ? new StringBuffer().append("License for ").append(this.product).append(" expires on ").append(this.expires).toString() : new StringBuffer().append("License for ").append(this.product).append(" has expired on ").append(this.expires).toString();
		}

		/**
		 * The message order is user signature, id, product, license type, "true" or "false", then
		 * the expiry in milliseconds only if one is set. For example, "S", 7, "Edit", "server",
		 * false with no expiry gives "S7Editserverfalse".
		 */
		private String getSignatureMessage(String user_signature)
		{
			StringBuffer msg = new StringBuffer();
			msg.append(user_signature);
			msg.append(this.id);
			msg.append(this.product);
			msg.append(this.licenseType);
			msg.append(String.valueOf(this.sourceCode));
			if (this.expires != null)
				msg.append(String.valueOf(this.expires.getTime()));
			return msg.toString();
		}

		private ProductLicense(PublicKey pk, Configuration config, String user_signature) throws Exception
		{
			// All fields are read before the signature check because the signed message is built
			// from them.
			this.id = config.getChild("id").getValueAsLong();
			this.product = config.getChild("product-name").getValue();
			this.licenseType = config.getChild("license-type").getValue();
			this.sourceCode = config.getChild("source-code").getValueAsBoolean();
			long exp = config.getChild("expires").getValueAsLong();
			// An expires value of 0 means no expiry, so it is stored as null.
			this.expires = (exp == 0L) ? null : new Date(exp);
			if (!XMLLicense.this.checkSignature(pk, config.getChild("signature").getValue(), this.getSignatureMessage(user_signature)))
				throw new SecurityException(new StringBuffer().append("Invalid signature for product ").append(this.product).toString());
		}
	}
}
