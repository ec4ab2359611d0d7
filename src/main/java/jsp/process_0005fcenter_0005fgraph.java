/*
 * Fetches a batch of workflow processes for a queue, draws their instance counts as a bar, line or
 * pie chart saved as a JPEG under the application directory, and returns HTML that shows the image
 * with a hidden form for reposting. _jspService binds a per-session WFSession and its resource
 * bundles to the request, normalises the request parameters, calls WFProcess.WMGetProcessList and
 * reads its XML reply. It then passes the labels and counts to one of the draw methods. Each draw
 * method fills in default chart properties for null arguments, sizes the image with
 * getPieChartHeight or computeImageWidth, and writes the file with the JPEG encoder. The helper
 * methods work only on the arrays and strings passed to them and keep no state between calls.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

public class process_0005fcenter_0005fgraph extends HttpJspBase  {



 /**
  * Draws a pie chart from parallel labels and values and writes it as a JPEG to strImagePath. The
  * nHeight argument is always replaced by getPieChartHeight, so only nWidth from the caller is
  * used. Any exception or error while building or writing is caught here and not passed to the
  * caller.
  */
 public void drawPieChart (String strImagePath, String strTitle, String [] strLabels, double [] data,
				PieChart2DProperties properties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight)
{
	if (properties == null)
	{
		properties = new PieChart2DProperties();
	}

	if (chartProperties == null)
	{
		chartProperties = new ChartProperties();
	}

	if (legendProperties == null)
	{
		// The default legend is laid out in two columns; the placement value 1 is handed to the
		// chart library as it stands.
		legendProperties = new LegendProperties();
		((LegendAreaProperties)legendProperties).setNumColumns(2);
		((LegendAreaProperties)legendProperties).setPlacement(1);
	}

	try
	{
		// Getting the data for the dataset
		Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
		PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle, data, strLabels, paints, properties );

		// Height depends only on the label count: 20 or fewer labels give 300 pixels, 30 labels
		// give 30/2*23 = 345.
		nHeight = getPieChartHeight (strLabels.length);

		PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight);

		FileOutputStream fos = new FileOutputStream(strImagePath);
		JPEGEncoder13.encode( pieChart2D, 1.0f , fos);
		fos.close();
	}
	catch(Exception e)
	{
	}
	catch(Throwable e)
	{
	}
}

/**
 * Returns 300 for up to 20 labels. Above that it allows 23 pixels per pair of labels using integer
 * division, so 31 labels give 15*23 = 345.
 */
public int getPieChartHeight (int nLength)
{
	int nHeight = 0;

	if (nLength > 20)
	{
		nHeight = (nLength/2 * 23);
	}
	else
	{
		nHeight = 300;
	}

	return nHeight;
}


/**
 * Draws a line chart with one series per row of data against xAxisLabels and writes it as a JPEG.
 * genRSB must be non-null, because the legend label always comes from it, and the default axis
 * fonts come from it too.
 */
public void drawLineChart (String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String [] xAxisLabels, double [][] data, LineChartProperties lineChartProperties, ChartProperties chartProperties,
				AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,
				String strChartFlag, ResourceBundle  genRSB)
{


	float fWidthPercentage = 0.2f;


	if (lineChartProperties == null)
	{
		// The default properties hold one stroke and one circle shape for each of up to three data
		// rows.
		Stroke[] strokes = { LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE };
		Shape[] shapes = { PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE };
		lineChartProperties = new LineChartProperties(strokes, shapes);
		if (data[0].length < 5)
		{
			fWidthPercentage = fWidthPercentage / (2 - (data[0].length / 2));
		}
	}

	if (chartProperties == null)
	{
		chartProperties = new ChartProperties();
	}

	if (axisProperties == null)
	{
		axisProperties = new AxisProperties();
		// Font family names are looked up in the bundle, so the locale's bundle decides which
		// fonts the axes use.
		axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"),Font.PLAIN,10));
		axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"),Font.PLAIN,14));
	}

	if (legendProperties == null)
	{
		legendProperties = new LegendProperties();
	}

	AxisChart axisChart = null;

	try
	{
		// Getting the data for the dataset
		// The data is double[][]... Each row of the array represents a new legend category.
		DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle);


		// Only one legend label is supplied, matching the single data row that this page passes
		// in.
		String[] legendLabels = { genRSB.getString("WORKITEMS")};

		// A width of -1 asks for automatic sizing. Five points or fewer get a fixed 500 pixels;
		// more are sized by computeImageWidth from the widest label and the largest value in the
		// first row.
		if (nWidth == -1)
		{
			if (data[0].length <= 5)
			{
				nWidth = 500;
			}
			else
			{
				nWidth = computeImageWidth (xAxisLabels, data[0], axisProperties, strChartFlag);
			}
		}

		Paint[] paints = new Paint[data.length];
		// One random colour is made per data row.
		paints = TestDataGenerator.getRandomPaints (data.length);

		dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties));

		axisProperties.setPaddingBetweenXAxisLabels(90.0f);
		axisChart = new AxisChart(dataSeries, chartProperties, axisProperties,	legendProperties, nWidth, nHeight);


		FileOutputStream fos = new FileOutputStream(strImagePath);
		JPEGEncoder13.encode( axisChart, 1.0f , fos);
		fos.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	catch (Throwable e)
	{
	}
}



/**
 * Draws a single-colour bar chart with no legend labels and writes it as a JPEG. When
 * axisProperties is null, the y-axis scale is derived from the largest value in the first data
 * row.
 */
public void drawBarChart (String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String [] xAxisLabels, double [][] data, BarChartProperties barChartProperties, ChartProperties chartProperties,
				AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,
				String strChartFlag)
{
	String[] legendLabels = null;
	float fWidthPercentage = 0.2f;

	if (barChartProperties == null)
	{
		barChartProperties = new BarChartProperties();
		// With fewer than four bars the width fraction is divided using integer arithmetic. One
		// bar gives 0.2/(2-0) = 0.1, while two or three bars give 0.2/(2-1) = 0.2.
		if (data[0].length < 4)
		{
			fWidthPercentage = fWidthPercentage / (2 - (data[0].length / 2));
		}
		barChartProperties.setWidthPercentage(fWidthPercentage);
	}

	if (chartProperties == null)
	{
		chartProperties = new ChartProperties();
	}

	if (axisProperties == null)
	{
		double dLargestData = getLargestData (data[0]);
		// An int is divided by a double here, so a largest value of 0 yields infinity and still
		// takes the custom-scale branch.
		double dRatio = nHeight / dLargestData;

		// A custom increment is used only when the chart height exceeds the largest value.
		// Otherwise the library's default scaling applies.
		if (dRatio > 1)
		{
			try
			{
				// Worked examples: a largest value of 237 gives 237/5 = 47, which rounds down to
				// 40 and then becomes 50. A largest value of 30 gives 6 and then 7. Any largest
				// value below 5 gives 0 and then 1.
				int nIncrement = (int) (dLargestData) / 5;
				if (nIncrement >= 10)
				{
					nIncrement = (nIncrement / 10) * 10;
					nIncrement = nIncrement + 10;
				}
				else
				{
					nIncrement = nIncrement + 1;
				}

				axisProperties = new AxisProperties(0, nIncrement);
				axisProperties.setYAxisRoundValuesToNearest (1);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			axisProperties = new AxisProperties();
		}
	}

	if (legendProperties == null)
	{
		legendProperties = null;
	}

	AxisChart axisChart = null;

	try
	{
		// Getting the data for the dataset
		// The data is double[][]... Each row of the array represents a new legend category.
		DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

		if (nWidth == -1)
		{
			if (data[0].length <= 5)
			{
				nWidth = 500;
			}
			else
			{
				nWidth = computeImageWidth (xAxisLabels, data[0], axisProperties, strChartFlag);
			}
		}

		Paint[] paints = new Paint[1];
		paints = TestDataGenerator.getRandomPaints(1);
		// Both ends of the gradient share one colour, so the bars are filled flat.
		paints[0] = new GradientPaint(   0, 0, new Color(37, 156, 113), nWidth, nHeight, new Color(37, 156, 113));

		dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));

		axisChart = new AxisChart(dataSeries, chartProperties, axisProperties,	legendProperties, nWidth, nHeight);

		FileOutputStream fos = new FileOutputStream(strImagePath);
		JPEGEncoder13.encode( axisChart, 1.0f , fos);
		fos.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	catch (Throwable e)
	{
	}
}

/**
 * Draws grouped bars with one data row per legend label and writes them as a JPEG. The y-axis
 * scale is taken from the largest value across all rows, and the first three series get fixed
 * colours.
 */
public void drawClusteredBarChart (String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String [] xAxisLabels, String [] strLegendLabels, double [][] data, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties,
				AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight,
				String strChartFlag)
{
	float fWidthPercentage = 0.3f;

	if (clusteredBarChartProperties == null)
	{
		clusteredBarChartProperties = new ClusteredBarChartProperties();
		clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
	}

	if (chartProperties == null)
	{
		chartProperties = new ChartProperties();
	}

	if (axisProperties == null)
	{
		double dLargestData = getLargestDataDouble (data);
		double dRatio = nHeight / dLargestData;

		if (dRatio > 1)
		{
			try
			{
				int nIncrement = (int) (dLargestData) / 5;
				// The increment always becomes a multiple of ten plus ten. A largest value of 30
				// gives 6, then 0, then 10; a largest value of 237 gives 47, then 40, then 50.
				nIncrement = (nIncrement / 10) * 10;
				nIncrement = nIncrement + 10;

				axisProperties = new AxisProperties(0, nIncrement);
				axisProperties.setYAxisRoundValuesToNearest (1);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			axisProperties = new AxisProperties();
		}
	}

	if (legendProperties == null)
	{
		legendProperties = new LegendProperties();
	}

	AxisChart axisChart = null;

	try
	{
		// Getting the data for the dataset
		// The data is double[][]... Each row of the array represents a new legend category.
		DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle);

		if (nWidth == -1)
		{
			if (data[0].length <= 5)
			{
				nWidth = 500;
			}
			else
			{
				nWidth = computeImageWidth (xAxisLabels, data[0], axisProperties, strChartFlag);
			}
		}

		// The paint array is sized to the legend labels, and the first three entries receive fixed
		// colours.
		Paint[] paints = new Paint[strLegendLabels.length];

		if (strLegendLabels.length >= 1)
		{
			paints[0] = new GradientPaint(   0, 0, new Color(202, 61, 187), nWidth, nHeight, new Color(202, 61, 187));
		}

		if (strLegendLabels.length >= 2)
		{
			paints[1] = new GradientPaint(   0, 0, new Color(184, 167, 235), nWidth, nHeight, new Color(184, 167, 235));
		}

		if (strLegendLabels.length >= 3)
		{
			paints[2] = new GradientPaint(   0, 0, new Color(63, 70, 158), nWidth, nHeight, new Color(63, 70, 158));
		}

		dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));

		axisChart = new AxisChart(dataSeries, chartProperties, axisProperties,	legendProperties, nWidth, nHeight);

		FileOutputStream fos = new FileOutputStream(strImagePath);
		JPEGEncoder13.encode(axisChart, 1.0f , fos);
		fos.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
	catch (Throwable e)
	{
	}
}


/**
 * Keeps the first nSize characters and appends "..." when the name is longer; for example,
 * "PurchaseOrder 3" with nSize 10 becomes "PurchaseOr...". A null name throws.
 */
public String getShortName (String strName, int nSize)
{
	String strShortName = null;
	if (strName.length() > nSize)
	{
		strShortName = new StringBuffer(strName.substring(0,nSize)).append("...").toString();
	}
	else
	{
		strShortName = strName;
	}

	return strShortName;
}

// Escapes a value written into an HTML attribute; null is written as "null"
private String escapeHtml (String strValue)
{
	String strText = String.valueOf(strValue);
	StringBuffer sbEscaped = new StringBuffer();
	for (int i = 0; i < strText.length(); i ++)
	{
		char ch = strText.charAt(i);
		switch (ch)
		{
			// Each character is read once and replaced whole, so an '&' that an earlier
			// replacement produced is never escaped a second time.
			case '&': sbEscaped.append("&amp;");
				break;
			case '<': sbEscaped.append("&lt;");
				break;
			case '>': sbEscaped.append("&gt;");
				break;
			case '"': sbEscaped.append("&quot;");
				break;
			case '\'': sbEscaped.append("&#39;");
				break;
			default: sbEscaped.append(ch);
		}
	}

	return sbEscaped.toString();
}

/**
 * Ties keep the earliest label, an empty array returns "", and a null element throws.
 */
public String getLongestName (String [] strLabels)
{
	String strLongestLabel = "";
	for (int i = 0; i < strLabels.length; i ++)
	{
		if (strLabels[i].length() > strLongestLabel.length())
		{
			strLongestLabel = strLabels[i];
		}
	}

	return strLongestLabel;
}

/**
 * The search starts from 0, so an empty or all-negative array returns 0.
 */
public double getLargestData (double [ ] data)
{
	double dLargestData = 0;
	for (int i = 0; i < data.length; i ++)
	{
		if (data[i] > dLargestData)
		{
			dLargestData = data[i] ;
		}
	}

	return dLargestData;
}

/**
 * The inner loop is bounded by the first row's length, so every row must be at least that long.
 */
public double getLargestDataDouble (double [ ][ ] data)
{
	double dLargestData = 0;
	for (int i = 0; i < data.length; i ++)
	{
		for (int j = 0; j < data[0].length; j ++)
		{
			if (data[i][j] > dLargestData)
			{
				dLargestData = data[i][j];
			}
		}
	}

	return dLargestData;
}

/**
 * The result is seeded with the first element, so an empty array throws. Later zero values never
 * replace the current smallest.
 */
public double getSmallestData (double [ ] data)
{
	double dSmallestData = 0;
	dSmallestData = data[0];
	for (int i = 0; i < data.length; i ++)
	{
		if ((data[i] < dSmallestData) && (data[i] != 0))
		{
			dSmallestData = data[i] ;
		}
	}
	return dSmallestData;
}

/**
 * Measures text with the axis scale font, using the render context of a throwaway 100x100 image.
 * The result is the longest label's advance times the number of labels, plus 1, rounded, plus
 * twice the advance of the largest value as text. axisProperties must be non-null.
 */
public int computeImageWidth (String [ ] strXAxisLabels, double [ ] data, AxisProperties axisProperties, String strChartFlag)
{
	BufferedImage bufferedImage =  new BufferedImage (100, 100, BufferedImage.TYPE_INT_RGB);
	Graphics2D graphics2D = bufferedImage.createGraphics ();
	FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
	String strLongestName = getLongestName (strXAxisLabels);
	// Flag "D" pads the longest label with five spaces; any other flag measures it upper-cased
	// instead.
	if ( (strChartFlag != null) && (strChartFlag.equals("D")))
	{
		strLongestName = new StringBuffer(strLongestName).append("     ").toString();
	}
	else
	{
		strLongestName = strLongestName.toUpperCase();
	}

	TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(), fontRenderContext );
	float labelWidth = labelTextLayout.getAdvance();
	int nTotalLabelWidth = Math.round(labelWidth * strXAxisLabels.length + 1.0f);

	double dLargestData = getLargestData (data);

	// The value is printed by Java's double-to-string conversion, so 237 is measured as "237.0".
	labelTextLayout = new TextLayout( new StringBuffer().append(dLargestData).append("").toString(), axisProperties.getScaleFont(), fontRenderContext );
	labelWidth = labelTextLayout.getAdvance();
	nTotalLabelWidth = (int) (nTotalLabelWidth + (labelWidth * 2));

	return nTotalLabelWidth;
}

public int computeImageHeight ( )
{
	int nHeight = 0;

	return nHeight;
}

public final void _jspx_init()
  throws JspException
{
}

private static boolean jspxInited = false;

public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
{
  JspFactory jspxFactory = null;
  PageContext pageContext = null;
  HttpSession session = null;
  ServletContext application = null;
  ServletConfig config = null;
  JspWriter out = null;
  Object page = this;
  String value = null;
  try {
    // The static flag is tested again inside the lock, so _jspx_init runs once even when first
    // requests arrive together.
    if (!jspxInited) {
      synchronized (this) {
        if (!jspxInited) {
          _jspx_init();
          jspxInited = true;
        }
      }
    }
    jspxFactory=JspFactory.getDefaultFactory();
    response.setContentType("text/html;charset=ISO-8859-1");
    // The page context names "/general/errorpage.jsp" as the error page, enables the session, and
    // uses an 8192-byte buffer with autoflush. Throwables caught at the end are sent there through
    // handlePageException.
    pageContext=jspxFactory.getPageContext(this, request, response,"/general/errorpage.jsp", true, 8192, true);
    application=pageContext.getServletContext();
    config=pageContext.getServletConfig();
    session=pageContext.getSession();
    out=pageContext.getOut();


      out.write("  \r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;
boolean specialWfsession = false;

// Locking on the session stops two concurrent requests in one session from each creating a
// WFSession and overwriting the other's.
synchronized (session)
{
	wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);

	if (wfsession == null)
	{
		specialWfsession = true;
		try{
			// The bean is created by class name through this page's class loader. A missing class
			// becomes InstantiationException, and any other failure becomes ServletException.
			wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
		}catch (ClassNotFoundException exc){
			throw new InstantiationException(exc.getMessage());
		} catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
		}
		pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
} // synchronized

      out.write("\r\n");


	request.getSession().setAttribute("UserName","UserName");
	// A trailing separator is ensured, so file names appended later land inside the application
	// directory.
	String strApplicationPath = pageContext.getServletContext().getRealPath("/");
	if (!strApplicationPath.endsWith (File.separator))
	{
		strApplicationPath = new StringBuffer(strApplicationPath).append(File.separator).toString();
	}

	ResourceBundle genRSB = wfsession.getRSB();
	ResourceBundle errRSB = wfsession.getErrRSB();

	String strLocale = "";
	// The bundles are loaded only when the session has none yet, so the locale is chosen once and
	// reused for the rest of the session.
	if(genRSB==null)
	{
		strLocale = request.getParameter("Locale");
		// The Locale parameter wins. If it is empty or the literal "null", the Accept-Language
		// header is used instead.
		strLocale=((strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null")))?request.getHeader("Accept-Language"):strLocale;
		if (strLocale == null) strLocale = "";

		Locale userLocale = null;
		// Only the first comma-separated entry is used, and it is split at its first hyphen; for
		// example, "en-US,en;q=0.9" gives language "en" and country "US".
		StringTokenizer st = new StringTokenizer (strLocale, ",");
		if (st.hasMoreTokens())
		{
			strLocale = st.nextToken();
		}

		int i = strLocale.indexOf("-");
		if (i == -1)
		{
			userLocale = new Locale (strLocale, "");
		}
		else
		{
			userLocale = new Locale (strLocale.substring(0, i), strLocale.substring(i + 1));
		}

		// The casts require both bundles to be property files; any other bundle type would throw
		// ClassCastException.
		PropertyResourceBundle genRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmgen", userLocale);
		wfsession.setRSB(genRSB1);

		PropertyResourceBundle errRSB1 = (PropertyResourceBundle) ResourceBundle.getBundle("pmerrorCodes", userLocale);
		wfsession.setErrRSB(errRSB1);

		genRSB = wfsession.getRSB();
		errRSB = wfsession.getErrRSB();

		// Used for Encoding
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
	String strEncoding = genRSB.getString("Encoding");
	// The bundle's Encoding value replaces the ISO-8859-1 content type set earlier and is also
	// exposed to page scripts as ENCODING.
	request.setCharacterEncoding(strEncoding);
	response.setContentType("text/html;charset=" + strEncoding);
	// These three headers disable caching, so each view fetches a fresh page and chart path.
	response.setHeader("Cache-Control", "no-store");
	response.setHeader("Pragma", "no-cache");
	response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding );
      out.write("';\r\n</script>");
      out.write(" \r\n");
      out.write("\r\n");
      out.write("\r\n");


//Code for Processes
String strQueueName = request.getParameter("ProcessQueueName");
String strProcessSortOrder = request.getParameter("ProcessSortOrder");
String strProcessOrderBy = request.getParameter("ProcessOrderBy");
String strProcessDataFlag = request.getParameter("ProcessDataFlag");
String strProcessState = request.getParameter("ProcessState");
String strProcessBatchSize = request.getParameter("ProcessBatchSize");
String strProcessLastValue = request.getParameter("ProcessLastValue");
String strProcessLastId = request.getParameter("ProcessLastId");
String strProcessListCallFlag = request.getParameter("ProcessListCallFlag");
String strProcessBatchOption = request.getParameter("ProcessBatchOption");
String strProcessFromDate = request.getParameter("ProcessFromDate");
String strProcessToDate = request.getParameter("ProcessToDate");
String strProcessLatestVersion = request.getParameter("ProcessLatestVersion");

int nProcessMainCode = 0;
String strProcessPrevOrNext = "A";

String strTempProcessQueueName = strQueueName;

// Throughout this block the literal "null" is treated as absent, because this page's own hidden
// form echoes null values back as "null" through escapeHtml.
if (strProcessLatestVersion != null && strProcessLatestVersion.equalsIgnoreCase("null"))
{
	strProcessLatestVersion = "N";
}

// A missing, "null" or empty batch size takes the user's preference. "N", which this page's form
// always posts, becomes null for the list call.
if ( (strProcessBatchSize == null) || (strProcessBatchSize != null && strProcessBatchSize.equalsIgnoreCase("null")) ||  (strProcessBatchSize != null && strProcessBatchSize.equalsIgnoreCase("")))
{
	strProcessBatchSize = wfsession.getPrefObject().getBatchSize();
}else if (strProcessBatchSize.equalsIgnoreCase("N"))
{
	strProcessBatchSize = null;
}

// An empty queue name is sent to the list call as null, while strQueueName stays "" for the form.
if (strQueueName == null || (strQueueName != null && strQueueName.equalsIgnoreCase("")) )
{
	strQueueName = "";
	strTempProcessQueueName = null;
}
if (strProcessSortOrder == null)
{
	strProcessSortOrder = "A";
}

if (strProcessOrderBy == null)
{
	// The default order code "2" maps to the Name field below.
	strProcessOrderBy = "2";
}

if (strProcessDataFlag == null || (strProcessDataFlag != null && strProcessDataFlag.equalsIgnoreCase("null")))
{
	strProcessDataFlag = "N";
}

if (strProcessFromDate == null || (strProcessFromDate != null && strProcessFromDate.equalsIgnoreCase("null")))
{
	// When the data flag is Y and no dates were given, the range runs from today to today passed
	// through WFUtility.addDayToCalendar. Otherwise the dates stay null.
	if (strProcessDataFlag.equals("Y"))
	{
		GregorianCalendar gc = new GregorianCalendar();
		strProcessFromDate = WFUtility.convertDateToString ( gc );
	}
	else
	{
		strProcessFromDate = null;
	}
}

if (strProcessToDate == null || (strProcessToDate != null && strProcessToDate.equalsIgnoreCase("null")))
{
	if (strProcessDataFlag.equals("Y"))
	{
		GregorianCalendar gc = new GregorianCalendar();
		strProcessToDate = WFUtility.convertDateToString ( gc );
		strProcessToDate = WFUtility.addDayToCalendar(strProcessToDate);
	}
	else
	{
		strProcessToDate = null;
	}
}

if (strProcessState == null)
{
	strProcessState = "B";
}

if (strProcessLastValue != null && strProcessLastValue.equalsIgnoreCase("null"))
{
	strProcessLastValue = null;
}

if (strProcessLastId != null && strProcessLastId.equalsIgnoreCase("null"))
{
	strProcessLastId = null;
}

//Calling WMGetPrcoessList
if (strProcessListCallFlag == null || strProcessListCallFlag.equals("") || strProcessListCallFlag.equalsIgnoreCase("Y"))
{
	strProcessListCallFlag = "Y";
}
if (strProcessBatchOption != null && strProcessBatchOption.equalsIgnoreCase("null"))
{
	strProcessBatchOption = null;
}

// Any batch option other than empty or "N", such as "P", fetches in the direction opposite to the
// sort order: sort "A" fetches "D", and vice versa. Otherwise the fetch follows the sort order.
if (strProcessBatchOption != null && !strProcessBatchOption.equals("") && !strProcessBatchOption.equals("N"))
{
	if (strProcessSortOrder.equals("A"))
	{
		strProcessPrevOrNext = "D";
	}
	else
	{
		strProcessPrevOrNext = "A";
	}
}
else
{
	strProcessPrevOrNext = strProcessSortOrder;
}

WFXmlResponse ProcessXmlResponse = new WFXmlResponse("");

if (strProcessListCallFlag.equalsIgnoreCase("Y"))
{

	String strProcessOutputXml = WFProcess.WMGetProcessList(wfsession.getJtsIp(), wfsession.getJtsPort(),
							wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(),
							strProcessDataFlag, strTempProcessQueueName, strProcessState, strProcessFromDate,
							strProcessToDate, strProcessPrevOrNext, strProcessOrderBy, strProcessLastValue,
							strProcessLastId, strProcessBatchSize, strProcessLatestVersion);


	ProcessXmlResponse.setXmlString(strProcessOutputXml);
	// MainCode 18 raises no exception, and the page then shows NO_RECORDS_FETCHED without a chart.
	// Any other positive code throws WFException built from the reply's fields, which the handler
	// at the end sends to the error page.
	nProcessMainCode = Integer.parseInt(ProcessXmlResponse.getVal("MainCode"));
	if (nProcessMainCode > 0 && nProcessMainCode != 18)
	{
		throw new WFException(ProcessXmlResponse.getVal("MainCode"), ProcessXmlResponse.getVal("SubErrorCode"),
								ProcessXmlResponse.getVal("TypeOfError"), ProcessXmlResponse.getVal("Subject"),
								ProcessXmlResponse.getVal("Description"), "Process List");
	}
}



String strProcessTotalCount = ProcessXmlResponse.getVal("TotalCount");
String strProcessRetrievedCount = ProcessXmlResponse.getVal("RetrievedCount");

boolean boolNextProcessBatch = false, boolPrevProcessBatch = false;
// Counts are compared as strings. After "N", previous is always set and next is set only when
// fewer were retrieved than the total. After "P" the roles swap. With no option, only next can be
// set.
if (strProcessBatchOption != null && !strProcessBatchOption.equals(""))
{
	if (strProcessBatchOption.equals("N"))
	{
		boolPrevProcessBatch = true;
		if (!strProcessRetrievedCount.equals(strProcessTotalCount))
		{
			boolNextProcessBatch = true;
		}
	}
	else if (strProcessBatchOption.equals("P"))
	{
		boolNextProcessBatch = true;
		if (!strProcessRetrievedCount.equals(strProcessTotalCount))
		{
			boolPrevProcessBatch = true;
		}
	}
}
else
{
	if (!strProcessRetrievedCount.equals(strProcessTotalCount))
	{
		boolNextProcessBatch = true;
	}
}

boolean isProcessAscending = true;
// For option "P" the list is walked from its end, because it was fetched in the reversed
// direction.
if ((strProcessBatchOption != null) && (strProcessBatchOption.equals("P")))
{
	isProcessAscending = false;
}
String strProcessOrderByFld = "Name";

// Maps the numeric order code to a field name; any unrecognised code keeps "Name".
if (strProcessOrderBy.equals("2"))
{
	strProcessOrderByFld = "Name";
}
else if (strProcessOrderBy.equals("4"))
{
	strProcessOrderByFld = "NoofInstances";
}
else if (strProcessOrderBy.equals("5"))
{
	strProcessOrderByFld = "NoOfInstancesCompleted";
}
else if (strProcessOrderBy.equals("6"))
{
	strProcessOrderByFld = "NoOfInstancesDiscarded";
}
else if (strProcessOrderBy.equals("7"))
{
	strProcessOrderByFld = "NoOfInstancesDelayed";
}
else if (strProcessOrderBy.equals("9"))
{
	strProcessOrderByFld = "State";
}


WFXmlList processList = ProcessXmlResponse.createList("ProcessList", "ProcessInfo");


      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");

//Code for image Creation
String strImageName = genRSB.getString("PROCESSLIST");
String strImagePath = "";

// The chart is built only when records were returned.
if (nProcessMainCode != 18)
{
	// The file name is the PROCESSLIST bundle text, the current millisecond time cast to int, and
	// ".jpg". deleteFiles runs with that name and the session creation time before getGraphPath
	// builds the full path.
	String strGraphName = new StringBuffer(strImageName).append((int) System.currentTimeMillis()).append(".jpg").toString();
	WFUtility.deleteFiles(strImageName, String.valueOf (session.getCreationTime ()), strApplicationPath);
	strImagePath = WFUtility.getGraphPath (strGraphName, String.valueOf (session.getCreationTime ()), strApplicationPath);
	String strChartType = request.getParameter ("ChartType");
	if (strChartType == null)
	{
		strChartType = "B";
	}

	String strTitle = genRSB.getString("TITLE_PROCESS_LOAD");

	String xAxisTitle = genRSB.getString("PROCESSES");
	String yAxisTitle = genRSB.getString("STR_TOTAL_INSTANCES");
	String strProcessName = "";

	String strSizeOfData = ProcessXmlResponse.getVal("RetrievedCount");
	// The array sizes come from RetrievedCount, so the loop below must yield no more entries than
	// that count.
	double [][] data = new double [1][Integer.parseInt(strSizeOfData)];
	String [] strLabels = new String [Integer.parseInt(strSizeOfData)];
	int i=0;

	processList.reInitialize (isProcessAscending);
	while(processList.hasMoreElements(isProcessAscending))
	{
		strProcessName = processList.getVal("Name");
		// Each label is "Name Version", trimmed and cut to ten characters plus "..." when longer.
		String strProcessNameWithVersion = new StringBuffer().append(strProcessName).append(" ").append(processList.getVal("Version")).toString();
		// NoofInstances is parsed as an int, so a non-numeric value throws NumberFormatException.
		data[0][i] = Integer.parseInt(processList.getVal("NoofInstances"));
	  strLabels[i] = getShortName (strProcessNameWithVersion.trim(), 10);
		i++;
		processList.skip(isProcessAscending);
	}

	// The first character of ChartType picks L, P or B, with B as the default. Any other character
	// draws nothing.
	switch ((strChartType.charAt(0)))
	{
		// Line and bar charts get width -1 for automatic sizing and a height of 300. The pie chart
		// receives only the first data row.
		case 'L': drawLineChart (strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null, -1, 300, "", genRSB);
			break;
		case 'P': drawPieChart  (strImagePath, strTitle, strLabels, data[0], null, null, null, 600, 270);
			break;
		case 'B': drawBarChart  (strImagePath, strTitle, xAxisTitle, yAxisTitle, strLabels, data, null, null, null, null, -1, 300, "");
			break;

	}

	// The filesystem path is turned into a URL by keeping everything from the "charts" segment on,
	// behind a fixed prefix.
	int pos = strImagePath.indexOf("charts");
	strImagePath = new StringBuffer("/omniflow/").append(strImagePath.substring(pos, strImagePath.length())).toString();
}


      out.write("\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR") );
      out.write(">\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_PROCESS_VIEW") );
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path") );
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding );
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/scripts/view.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/process_view.js\"></script>\r\n<script>\r\nvar dataFrm ;\r\n</script>\r\n</head>\r\n<body topmargin=\"0\" leftmargin=\"0\" onload=\"processInit();init_graph(); \" onunload=\"window.parent.isCenterLoaded = false;\">\r\n");
 
	if (nProcessMainCode == 18)
	{
			
      out.write("\r\n\t<br><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n\t<tr><td nowrap align=\"");
      out.print(genRSB.getString("CENTER") );
      out.write("\" valign=\"");
      out.print(genRSB.getString("MIDDLE") );
      out.write("\" class=\"EWMessage\"><p align=\"");
      out.print(genRSB.getString("CENTER") );
      out.write("\"> &nbsp;");
      out.print(genRSB.getString("NO_RECORDS_FETCHED") );
      out.write("</td></tr>\r\n\t</table>\r\n");
	
	}
	else
	{      
      out.write("\r\n<p align=\"");
      out.print(genRSB.getString("CENTER") );
      out.write("\"><img src=\"");
      out.print(strImagePath);
      out.write("\"></p>\r\n");
}      
      // The hidden form reposts the current state to this page. Each echoed value passes through
      // escapeHtml, and the batch size is always sent as "N".
      out.write("\r\n<form name=\"dataForm\" action=\"process_center_graph.jsp\" target=\"_self\" method=\"post\" >\r\n<input type=\"hidden\" name=\"ProcessQueueName\" value=\"");
      out.print(escapeHtml(strQueueName));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessSortOrder\" value=\"");
      out.print(escapeHtml(strProcessSortOrder));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessOrderBy\" value=\"");
      out.print(escapeHtml(strProcessOrderBy));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessDataFlag\" value=\"");
      out.print(escapeHtml(strProcessDataFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessState\" value=\"");
      out.print(escapeHtml(strProcessState));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastValue\" value=\"");
      out.print(escapeHtml(strProcessLastValue));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessLastId\" value=\"");
      out.print(escapeHtml(strProcessLastId));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessListCallFlag\" value=\"");
      out.print(escapeHtml(strProcessListCallFlag));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchOption\" value=\"");
      out.print(escapeHtml(strProcessBatchOption));
      out.write("\">\r\n<input type=\"hidden\" name=\"ProcessBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"ChartType\" value=\"");
      out.print(escapeHtml(request.getParameter("ChartType")));
      out.write("\">\r\n</form>\r\n</body>\r\n</html>");
    }
    catch( Throwable t ) {
      // On any throwable, unflushed output is discarded before the error page renders, and the
      // finally block always releases the page context.
      if( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      if( pageContext != null )
        pageContext.handlePageException( t );
      return;
    }
    finally {
      if( jspxFactory != null )
        jspxFactory.releasePageContext(pageContext);
    }
  }
}
