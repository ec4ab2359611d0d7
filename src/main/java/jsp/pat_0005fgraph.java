/*
 * Builds a participant report page that shows a clustered bar chart. The request method first gets
 * the per-session workflow bean and its resource bundles. It then works out a start and end date
 * from the duration parameters, asks the report service for processing times, and copies each
 * workstep's values into a three-row data array. drawClusteredBarChart turns that array into a
 * JPEG under the application root, and the HTML that follows points at it. Each chart helper fills
 * in default property objects for null arguments, measures label text to size the width when the
 * width is -1, and swallows drawing failures, so the page still renders without an image.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFReport;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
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

/**
 * The container calls _jspService once per request. The chart helpers use only their arguments, so
 * the only state shared between requests is the static init flag.
 */
public class pat_0005fgraph extends HttpJspBase
{
	
	/** below method draws a pie chart and writes it as a JPEG image to the given path */
	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] data, 
							 PieChart2DProperties pieChart2DProp, ChartProperties ChartProp, 
							 LegendProperties legendProp, int nWidth, int nHeight)
	{
		// Each null property argument is replaced by a fresh default object. Objects the caller
		// passes in are used exactly as given.
		if(pieChart2DProp == null)
			pieChart2DProp = new PieChart2DProperties();
			
		if(ChartProp == null)
			ChartProp = new ChartProperties();
			
		if(legendProp == null)
		{
			// Only a legend created here is set to two columns and placement 1, through the
			// LegendAreaProperties cast. A legend the caller supplies is left as it is.
			legendProp = new LegendProperties();
			((LegendAreaProperties) legendProp).setNumColumns(2);
			((LegendAreaProperties) legendProp).setPlacement(1);
		}	
		try
		{
			// The chart gets one random paint per label, so the slice colours change from one call
			// to the next. The paint count always matches the label count.
			Paint[]paints =  TestDataGenerator.getRandomPaints(strLabels.length);
			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, pieChart2DProp);
			// The caller's nHeight is overwritten here, so only the number of labels decides the
			// pie height.
			nHeight = getPieChartHeight(strLabels.length);
			PieChart2D pieChart = new PieChart2D(pieChartDataSet, legendProp, ChartProp,nWidth, nHeight);		
			// Creates or overwrites the file at strImagePath and encodes at quality 1.0. Both
			// catch blocks discard the error, so a failed draw leaves no image and gives no
			// message.
			FileOutputStream fis = new FileOutputStream(strImagePath);		
			JPEGEncoder13.encode(pieChart, 1.0f, fis);
			fis.close();
		}
		catch(Exception e)
		{
			//ignore it
		}
		catch(Throwable e)
		{
			//ignore it
		}
   }

	/** this method returns dynamic chart height depending upon number of labels */
	public int getPieChartHeight(int nLength)
	{
		// Up to 20 labels the height stays fixed at 300 px. Above that, half the label count
		// (integer division) is multiplied by 23. For example, 30 labels give 15 × 23 = 345 and 40
		// labels give 460.
		int nHeight = 0;
		
		if(nLength > 20)
		{
			nHeight = (nLength/2) * 23; 
		}
		else
			nHeight = 300;
	
		return nHeight;
	}
	
	/** below method draws a line chart and writes it as a JPEG image to the given path */
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
								   String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, 
								   ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, 
								   int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB)
	{
		float fWidthPercentage = 0.2f;
		
		if(lineChartProperties == null) 
		{
			// These three default strokes and circle shapes, one entry per series, are used only
			// when the caller passed no line properties.
			Stroke[] strokeStyle = {LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE, LineChartProperties.DEFAULT_LINE_STROKE};
			Shape[] shapes = {PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE, PointChartProperties.SHAPE_CIRCLE};
			lineChartProperties = new LineChartProperties(strokeStyle, shapes);
				
			if(data[0].length < 5)
				fWidthPercentage = fWidthPercentage/(float)(2-(data[0].length / 2));
			
		}
				
		if(chartProperties == null) 
			chartProperties = new ChartProperties();
		
		if(axisProperties == null) 
		{
			// Modifies X and Y axis properties
			axisProperties = new AxisProperties();
			// Both default axis fonts come from bundle keys and use style 0, the plain style.
			// Scale labels are size 10 and axis titles size 14. The scale font is also the one
			// computeImageWidth measures with.
			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), 0, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), 0, 14));
		}

		if (legendProperties == null) 
			legendProperties = new LegendProperties();
		
		AxisChart axisChart = null;
		
		try
		{								
			
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			// The legend gets a single label taken from the bundle.
			String[] legendLabels = {genRSB.getString("WORKITEMS")};
		
			// A width of -1 means automatic. Five or fewer points get a fixed 500 px. More points
			// get a width measured from the labels and the largest value of the first series.
			if(nWidth == -1)
			{
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
	
			// The array allocated on the line above is replaced by getRandomPaints, which returns
			// one paint per series.
			Paint[] paints = new Paint[data.length];
			paints = TestDataGenerator.getRandomPaints(data.length);
			
			// Create a chart of this series type.
			AxisChartDataSet axisChartDataSet = null;
	
			axisChartDataSet = new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties);
			dataSeries.addIAxisChartDataSet(axisChartDataSet);
			
			// The 90 px label padding is applied whether or not the caller supplied
			// axisProperties, so a passed-in object is changed by this call.
			axisProperties.setPaddingBetweenXAxisLabels(90);
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			
			FileOutputStream fisJPG2D = new FileOutputStream(strImagePath);			
			JPEGEncoder13.encode(axisChart, 1.0f, fisJPG2D);
			
			fisJPG2D.close();
		}
		catch(Exception e)
		{
			// Exceptions are printed to standard error. The Throwable branch below swallows errors
			// silently, and in both cases no image file is written.
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			//ignore it
		}
	}
	
	/** below method draws a bar chart and writes it as a JPEG image to the given path */
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
								   String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties, 
								   ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, 
								   int nWidth, int nHeight, String strChartFlag)
	{
		 String[] legendLabels = null;
		 
		 float fWidthPercentage = 0.2f;
		
		 // The bar width defaults to 0.2. With fewer than 4 points it is divided by (2 − n/2),
		 // using integer division: n = 1 gives 2 − 0 = 2, so 0.1; n = 2 or 3 gives 2 − 1 = 1, so
		 // 0.2.
		 if(barChartProperties == null)
		 {
			barChartProperties = new BarChartProperties();
			if(data[0].length < 4)
				fWidthPercentage = fWidthPercentage/(float)(2-(data[0].length / 2));
			
			 barChartProperties.setWidthPercentage(fWidthPercentage);
		 }
				
		 if(chartProperties == null) 
			chartProperties = new ChartProperties();
		 
		 if(axisProperties == null) 
		 {
			// Only the first series is scanned for the maximum, and a custom scale is built only
			// when the pixel height exceeds that maximum. For example, height 300 and maximum 120
			// give a ratio of 2.5. A maximum of 0 makes the double division yield Infinity, which
			// also takes this branch.
			double dLargestData = getLargestData(data[0]);
			double dRatio = nHeight / dLargestData;
		
			if(dRatio > 1)
			{
				try
				{
					// y-axis should start from 0 and end based upon largest data value, rather than going beyond
					int nIncrement = (int)dLargestData / 5;
			
					if(nIncrement >= 10)
					{	
						nIncrement = nIncrement/10;
						nIncrement = nIncrement * 10;
						nIncrement = nIncrement + 10;
					}
					else
						nIncrement = nIncrement + 1;
					
					axisProperties = new AxisProperties(0, nIncrement); 
					axisProperties.setYAxisRoundValuesToNearest(1);	
				}
				catch(Exception e)
				{}
			}
			else
			{
				// When the height is not larger than the maximum value, the library's default axis
				// scaling is used.
				axisProperties = new AxisProperties();
			}
		}

		if (legendProperties == null) 
			legendProperties = null;
		
		AxisChart axisChart = null;
		
		try
		{			
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
		
			if(nWidth == -1)
			{
				if(data[0].length <= 5)
					nWidth = 500;
				else	
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}

			// A random paint is created and then replaced at index 0. The replacement is a
			// GradientPaint whose two end colours are the same, so the bars are drawn in one solid
			// colour across the 0,0 to width,height span.
			Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			paints[0] = new GradientPaint(0,0, new Color(0x25, 0x9C, 0x71), nWidth, nHeight, new Color(0x25, 0x9C, 0x71));
			
			AxisChartDataSet axisChartDataSet = null;
		
			// legendLabels is still null at this point, so the single bar series is drawn without
			// legend text.
			axisChartDataSet = new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR,
													barChartProperties);
			
			dataSeries.addIAxisChartDataSet(axisChartDataSet);
	
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			
			FileOutputStream fisJPG2D = new FileOutputStream(strImagePath);			
			JPEGEncoder13.encode(axisChart, 1.0f, fisJPG2D);
			
			fisJPG2D.close();			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			//ignore it
		}
	}

	/** this method draws a clustered bar chart and writes it as a JPEG image to the given path */
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
								   String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties, 
								   ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, 
								  int nWidth, int nHeight, String strChartFlag)
	{
		 // The default clustered bar width is 0.3, with no adjustment for few points as
		 // drawBarChart has.
		 float fWidthPercentage = 0.3f;
		 
		 if(clusteredBarChartProperties == null)
		 {
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			
			 ((BarChartProperties)clusteredBarChartProperties).setWidthPercentage(fWidthPercentage);	 
		 }
				
		 if(chartProperties == null) 
			chartProperties = new ChartProperties();
		 
		 if(axisProperties == null) 
		 {
			// The maximum is taken over every series, unlike drawBarChart, which looks only at the
			// first series.
			double dLargestData = getLargestDataDouble(data);
			double dRatio = nHeight / dLargestData;
		
			if(dRatio > 1)
			{
				try
				{
					// y-axis should start from 0 and end based upon largest data value, rather than going beyond
					int nIncrement = (int)dLargestData / 5;	
						
					nIncrement = nIncrement/10;
					nIncrement = nIncrement * 10;
					nIncrement = nIncrement + 10;
					axisProperties = new AxisProperties(0, nIncrement); 
					axisProperties.setYAxisRoundValuesToNearest(1);	
				}
				catch(Exception e)
				{}
			}
			else
			{
				axisProperties = new AxisProperties();
			}
		}

		if (legendProperties == null) 
			legendProperties = new LegendProperties();
		
		AxisChart axisChart = null;
		
		try
		{			
			DataSeries dataSeries = new DataSeries( xAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			
			if(nWidth == -1)
			{
				// The automatic width measures only the first series' values against the x labels.
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}

			// Paints are sized to the legend labels, but only indexes 0 to 2 get colours. Each
			// colour is a same-colour GradientPaint, which gives a solid fill. The page passes
			// exactly three labels.
			Paint[] paints = new Paint[strLegendLabels.length];
			
			if(strLegendLabels.length >= 1)
        	paints[0] = new GradientPaint(0,0, new Color(0xCA, 0x3D, 0xBB), nWidth, nHeight, new Color(0xCA, 0x3D, 0xBB));
	        
    	    if(strLegendLabels.length >= 2)
        	paints[1] = new GradientPaint(0,0, new Color(0xB8, 0xA7, 0xEB), nWidth, nHeight, new Color(0xB8, 0xA7, 0xEB));
    	if(strLegendLabels.length >= 3)
    		paints[2] = new GradientPaint(0,0, new Color(0x3F, 0x46, 0x9E), nWidth, nHeight, new Color(0x3F, 0x46, 0x9E));
		
			AxisChartDataSet axisChartDataSet = null;
		
			// data must hold one row per legend label, and each row must have one value per x-axis
			// label.
			axisChartDataSet = new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED,clusteredBarChartProperties);
			
			dataSeries.addIAxisChartDataSet(axisChartDataSet);
		
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			
			FileOutputStream fisJPG2D = new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fisJPG2D);
			
			fisJPG2D.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		catch(Throwable e)
		{
			//ignore it
		}
	}
	
	/** returns shortname of the label, so that reasonable sized labels will be
		available for drawing chart */
	public String getShortName(String strName, int nSize)
	{
		String strShortName = null;
		
		// A name longer than nSize is cut to nSize characters followed by "...". For example,
		// "Approval" with nSize 3 becomes "App...". A shorter or equal name is returned unchanged,
		// and a null name throws.
		if(strName.length() > nSize)
			strShortName = new StringBuffer().append(strName.substring(0,nSize)).append("...").toString();
		else	
			strShortName = strName;
		
		return strShortName;
	}
	
	/** returns the longest label from the array of labels, so that width can then be 
		adjusted for the entire chart */
	public String getLongestName(String[] strLabels)
	{
		// The search starts from the empty string and uses a strict comparison, so among labels of
		// equal length the first one wins. An empty array returns "".
		String strLongestLabel = "";
		
		for(int i=0; i<strLabels.length; i++)
		{
			if(strLabels[i].length() > strLongestLabel.length())
				strLongestLabel = strLabels[i];
		}
		
		return strLongestLabel;
	}

	/** gets largest data value from the given array */
	public double getLargestData(double[] data)
	{
		// The running maximum starts at 0, so an empty array, or one holding only negative values,
		// returns 0.
		double dLargestData = 0;

		for(int i=0; i<data.length; i++)
		{
			if(data[i] > dLargestData)
				dLargestData = data[i];
		}

		return dLargestData;
	}

	/** gets largest data value from the given two dimensional array */
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData = 0;

		for(int i=0; i<data.length; i++)
		{
			// Every row is scanned up to data[0].length, so each row must be at least as long as
			// the first row.
			for(int j=0; j<data[0].length; j++)
			{
				if(data[i][j] > dLargestData)
					dLargestData = data[i][j];
			}
		}

		return dLargestData;
	}
 	
	/** gets smallest non-zero data from the array */
	public double getSmallestData(double[] data)
	{
		double dSmallestData = 0;

		// The minimum starts from data[0], and later zeros are skipped. For example, {4, 0, 2}
		// returns 2. An empty array throws.
		dSmallestData = data[0];

		for(int i=0; i<data.length; i++)
		{
			if(data[i] < dSmallestData && data[i] != 0)
				dSmallestData = data[i];
		}

		return dSmallestData;
	}


	/** based upon the X axis labels and Y axis values, image width is computed */
	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag)
	{
		// The 100×100 scratch image exists only to supply a FontRenderContext for measuring text.
		// Nothing is drawn on it.
		BufferedImage bufferedImage = new BufferedImage(100 , 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = (Graphics2D) bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
						
		String strLongestName = getLongestName(strXAxisLabels);

		// The "D" flag measures the longest label with five trailing spaces added. Any other flag,
		// including null, measures it in upper case, which is usually wider.
		if(strChartFlag != null && strChartFlag.equals("D"))
			strLongestName = new StringBuffer().append(strLongestName).append("     ").toString();
		else
			strLongestName = strLongestName.toUpperCase();

		TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);
		
		float labelWidth = labelTextLayout.getAdvance();
		// The longest label's advance is multiplied by the label count. For example, an advance of
		// 60 with 8 labels gives 60 × 8 + 1 = 481.
		int nTotalLabelWidth = (int) Math.round(labelWidth * (float)strXAxisLabels.length + 1.0f);
		
		double dLargestData = getLargestData(data);
		
		// The largest value is measured in Java's double text form (for example "120.0"), and
		// twice its advance is added to leave room for the scale labels.
		labelTextLayout = new TextLayout(dLargestData + "", axisProperties.getScaleFont(), fontRenderContext);

		labelWidth = labelTextLayout.getAdvance();
		nTotalLabelWidth = (int) (nTotalLabelWidth + (float)labelWidth * 2.0f);
			
		return nTotalLabelWidth;
	}

	/** computes image height */
	public int computeImageHeight()
	{
		return 0;
	}

	/** escapes a value for use inside a single-quoted JavaScript string */
	private static String escapeScript(String strValue)
	{
		// A null value stays null, and out.print then writes the text "null".
		if(strValue == null)
			return null;

		StringBuffer sb = new StringBuffer();

		for(int i=0; i<strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			// Each character is mapped on its own, so the backslashes added here are never escaped
			// a second time. The characters < and > become \x3c and \x3e, so a value cannot end
			// the surrounding script element. For example, a'b becomes a\'b.
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}

		return sb.toString();
	}

	/** escapes a value for use as HTML text */
	private static String escapeHtml(String strValue)
	{
		if(strValue == null)
			return null;

		StringBuffer sb = new StringBuffer();

		for(int i=0; i<strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			// Each character is replaced independently, so an existing entity is escaped again.
			// For example, <b> becomes &lt;b&gt; and &amp; becomes &amp;amp;.
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}

		return sb.toString();
	}

  /**
   * This static flag is shared by every instance of the page. It is checked again inside
   * synchronized(this), so _jspx_init runs once.
   */
  private static boolean _jspx_inited = false;
  public final void _jspx_init() throws JspException {

  }

  /** renders the participant report as a graph */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory factory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String  _value = null;
    try {

      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      factory = JspFactory.getDefaultFactory();
      // This first content type is replaced further down, once the bundle's Encoding value is
      // known.
      response.setContentType("text/html;charset=ISO-8859-1");

      // The arguments are the error page, creation of a session, an 8192-byte buffer and
      // autoflush. Any Throwable caught at the end is forwarded to that error page.
      pageContext = factory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

        // These writes emit the line breaks left by the page directives.
        out.write("\r\n\r\n");
        out.write("\r\n\r\n");
        out.write("\r\n");
        out.write("\r\n");

/** fetch parameters */
String strProcessDefID = null;
String strActivityId = null;
String strUserList = null;
String startTime = null;
String endDate ="";
String startDate="";

String time="";
String endTime = null;
int nMonth=0;

int nSize = 0;

/** gets the workflow session bean from the session scope */
WFSession wfsession = null;
boolean specialWfSession = false;
 
// create the session bean if it is not yet stored in the session
synchronized(session) {
   wfsession = (WFSession)pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
   if (wfsession == null)
	{
	   specialWfSession = true;
	   try
	    { 
		 // The bean class is loaded through this page's class loader. A missing class becomes an
		 // InstantiationException, and any other failure becomes a ServletException. Both reach
		 // the error page.
		 wfsession =  (WFSession) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	    }
	   catch(ClassNotFoundException exc)
	    {
	      throw new InstantiationException(exc.getMessage());
	    }
	   catch(Exception exc)
	   {
	       throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
	   } 
	   // The new bean is stored in session scope so that later requests reuse it, together with
	   // its cached bundles.
	   pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
	}
      
}

        out.write("\r\n");

request.getSession().setAttribute("UserName","UserName");
String strApplicationPath = pageContext.getServletContext().getRealPath("/");

// The root path always ends with the separator so that the chart path helpers can append to it.
if( !strApplicationPath.endsWith(File.separator) )
	strApplicationPath = new StringBuffer().append(strApplicationPath).append(File.separator).toString();

// fetch resource bundles used for displaying text on this JSP
ResourceBundle genRSB = wfsession.getRSB();
// The bundles are cached on the session bean and loaded only when they are missing, so the locale
// chosen by a session's first request stays in force for that session.
ResourceBundle errRSB = wfsession.getErrRSB();
String strLocale = "";

if(genRSB == null)
{
	// get locale
	strLocale = request.getParameter("Locale"); 
	
	// A missing, empty or literal "null" Locale parameter falls back to the Accept-Language
	// header, and then to "".
	if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
		strLocale = request.getHeader("Accept-Language"); 
	if (strLocale == null) strLocale = "";

	Locale userLocale = null;

	// Only the first comma-separated token is kept, and a hyphen splits it into language and
	// country. For example, "en-US,en" gives Locale("en", "US"). Text without a hyphen gives a
	// language-only locale.
	StringTokenizer st = new StringTokenizer(strLocale, ",");
		
	if(st.hasMoreTokens())
		strLocale = st.nextToken();
			
	int i = strLocale.indexOf("-");

	if(i == -1)
		userLocale = new Locale(strLocale,"");
	else
		userLocale = new Locale(strLocale.substring(0, i), strLocale.substring(i + 1));

	// Both bundles are loaded for the resolved locale and cast to PropertyResourceBundle, then
	// stored on the session bean. The locals are re-read from the bean, and the bundle's Encoding
	// is passed to WFUtility.
	PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
	wfsession.setRSB(genRSB1);

	PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
	wfsession.setErrRSB(errRSB1);

	genRSB = wfsession.getRSB();
	errRSB = wfsession.getErrRSB();

	// set encoding to be used for the current session
	WFUtility.setEncoding(genRSB.getString("Encoding"));
}

String strEncoding = genRSB.getString("Encoding");

request.setCharacterEncoding(strEncoding);
// The response content type is replaced here with the bundle's encoding.
response.setContentType("text/html;charset="+ strEncoding);
// These three headers stop browsers and proxies from reusing this page, which points at a freshly
// generated chart file.
response.setHeader("Cache-Control", "no-store"); // HTTP 1.1
response.setHeader("Pragma", "no-cache"); //HTTP 1.0
response.setDateHeader("Expires", 0); // Prevents caching at the proxy server

        // Writes the encoding into a page-level JavaScript variable named ENCODING.
        out.write("\r\n<script>\r\n\tvar ENCODING='");
        out.print( strEncoding );
        out.write("';\r\n</script>");
        out.write("\r\n");
        out.write("\r\n");

// fetch start date and end date
request.getParameter("ReportType");

// An empty ReportDuration means the StartDate and EndDate parameters are used exactly as sent. If
// ReportDuration is absent, this call throws and the error page is shown.
if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
{
	startDate = request.getParameter("StartDate"); 
	endDate = request.getParameter("EndDate"); 
}
else
{

	// EndDate is split on its first and last hyphen: the text before the first hyphen is the year,
	// the text between the hyphens is the month, and the text after the last hyphen is the day.
	String tempDate = request.getParameter("EndDate"); 
	
	int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
	int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1,tempDate.lastIndexOf("-")));
	int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1,tempDate.length()));
	// Calendar months are zero-based
	GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay); 
	String strMonth = "";
	nMonth = 0;

	// The end date is formatted as year-month-day. The month is one-based and padded to two
	// digits, so month index 2 gives "03", but the day is not padded, so day 5 gives "5". Then 7
	// days are subtracted for the start date.
	if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
	{
		
		nMonth = gc.get(Calendar.MONTH)+1;
				
		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);
	
		
		endDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
		
		gc.add(Calendar.DATE,-7);
		nMonth = gc.get(Calendar.MONTH)+1;

		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);
		
		
		startDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
		
	
	}
	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
	{

		nMonth = gc.get(Calendar.MONTH)+1;

		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		endDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
		// The Month, Quarter and Year branches subtract 1 month, 3 months and 1 year. Calendar.add
		// carries the change across month and year boundaries. Any other duration value leaves
		// both dates as "".
		gc.add(Calendar.MONTH,-1);
		nMonth = gc.get(Calendar.MONTH)+1; 
		
		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		startDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
	
	}
	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
	{
		
		nMonth = gc.get(Calendar.MONTH)+1;

		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		endDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
		gc.add(Calendar.MONTH,-3);
		nMonth = gc.get(Calendar.MONTH)+1;
		
		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		startDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
	}

	else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
	{
		
		nMonth = gc.get(Calendar.MONTH)+1;

		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		endDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
		gc.add(Calendar.YEAR,-1);
		nMonth = gc.get(Calendar.MONTH)+1; 

		if(nMonth<10)
			strMonth = (new StringBuffer().append("0").append(nMonth)).toString();
		else
			strMonth =  Integer.toString(nMonth);

		startDate = (new StringBuffer().append(gc.get(Calendar.YEAR)).append("-").append(strMonth).append("-").append(gc.get(Calendar.DATE))).toString();
	
	}
}

        out.write("\r\n");
        out.write("\r\n");
        out.write("\r\n\r\n");
        // The constants script path begins with the bundle's Path value, while the general and
        // view scripts use fixed paths.
        out.write("\r\n<script language=\"javascript\" src=\"/omniflow/");
        out.print( genRSB.getString("Path") );
        out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"javascript\" src=\"/omniflow/scripts/view.js\"></script>\r\n\r\n");
        out.write("\r\n");

	// get proceess id, activity id and user name, start date and end date
	strProcessDefID = request.getParameter("ProcessDefId");
	strActivityId = request.getParameter("ActivityId");
	strUserList = request.getParameter("UserList");
	endTime=request.getParameter("EndTime");
	startTime=request.getParameter("StartTime");

	String strProcessName = request.getParameter("ProcessName");
	String strActivityName = request.getParameter("ActivityName");

	/** Form start date time and end date time from date and time */
	String startDateTime = startDate + " " + startTime; 
	startDateTime = startDateTime.trim();

	String endDateTime = endDate + " " + endTime;
	endDateTime = endDateTime.trim();

	/** defaults for all instances */
	if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
		strProcessName = genRSB.getString("ALL_PROCESSES_1");
	}

	if(strActivityId == null || strActivityId.equalsIgnoreCase("null") || strActivityId.equalsIgnoreCase(""))
	{
		strActivityId = null;
		strActivityName = genRSB.getString("ALL_WORKSTEPS");
	}

	if(strUserList == null || strUserList.equalsIgnoreCase("null") || strUserList.equalsIgnoreCase(""))
	{
		strUserList = null;
	}

	/** Get the participant report from server */
	int nParticipantMainCode = 0;

	/** call WFGetParticipantReport for the selected process, workstep, users and period */
	WFXmlResponse participantXmlResponse = new WFXmlResponse(WFReport.WFGetParticipantReport(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), strProcessDefID, wfsession.getSessionId(), wfsession.getEngineName(), strActivityId, strUserList, startDateTime, endDateTime));		

	// A positive MainCode other than 18 throws WFException, which the final catch sends to the
	// error page. Codes 0 and 18 go on. A non-numeric MainCode throws NumberFormatException.
	nParticipantMainCode = Integer.parseInt(participantXmlResponse.getVal("MainCode")); 

	if(nParticipantMainCode > 0 && nParticipantMainCode != 18)
		throw new WFException(participantXmlResponse.getVal("MainCode"), participantXmlResponse.getVal("SubErrorCode"), participantXmlResponse.getVal("TypeOfError"), participantXmlResponse.getVal("Subject"), participantXmlResponse.getVal("Description"), "Participant Report");

	WFXmlList participantList = null;
	
	// With no activity, and also with an activity plus users, the entries are read from
	// ProcessingTimes. An activity without users reads ActivityProcessingTimes instead.
	if(strActivityId == null)
		participantList = participantXmlResponse.createList("ProcessingTimes", "ProcessingTime");
	else if(strUserList == null)
		participantList = participantXmlResponse.createList("ActivityProcessingTimes", "ActivityProcessingTime");
	else
		participantList = participantXmlResponse.createList("ProcessingTimes", "ProcessingTime");

        out.write("\r\n");
        out.write("\r\n");

	/** draw the chart unless main code 18 reports that no data exists */
	String 		  strImagePath = "";

	if(nParticipantMainCode != 18)
	{
		/** now display/chart results in graphical format - get the count activity */
		nSize = Integer.parseInt(participantXmlResponse.getVal("CountActivity"));

		String[][] strWorkStepNamesAccordingPeriod = new String[2][nSize];
		// Rows 0, 1 and 2 hold the workitem count, the average duration per workitem and the
		// average time per workitem, in the same order as strHeader.
		double[][] dReportData = new double[3][nSize];
		String[] strHeader = new String[3];
	
		String strWorkitemsProcessed = "";
		int nDatePos = 0;
		String strTemp = "";
		int i = 0;

		strHeader[0] = genRSB.getString("NUMBER_WORKITEMS");
		strHeader[1] = genRSB.getString("AVG_DURATION");
		strHeader[2] = genRSB.getString("AVG_TIME");

		// Rewinds the list before iterating. skip(true) at the end of each pass moves to the next
		// entry.
		participantList.reInitialize(true);

		while(participantList.hasMoreElements(true))
		{	
			// The row index is reset for each entry and advances only when a field is non-empty.
			// An empty field therefore moves the later values of that entry one row up.
			i=0;
			strWorkStepNamesAccordingPeriod[0][nDatePos] = participantList.getVal("WorkstepName");

			/** Get number of workitems processed */
			strTemp = participantList.getVal("NoOfWorkitems");

			if(!strTemp.equals(""))
				dReportData[i++][nDatePos] = Double.parseDouble(strTemp);

			/** Get average duration per workitem */
			strTemp = participantList.getVal("AverageDuration");

			if(!strTemp.equals(""))
				dReportData[i++][nDatePos] = Double.parseDouble(strTemp)/Double.parseDouble(participantList.getVal("NoOfWorkitems"));
			
			/** Get average time per workitem */
			strTemp = participantList.getVal("AverageTime");

			if(!strTemp.equals(""))
				dReportData[i++][nDatePos] = Double.parseDouble(strTemp)/Double.parseDouble(participantList.getVal("NoOfWorkitems"));
			
			nDatePos++;
			participantList.skip(true);
		}
		
		/** Now chart the stored data */
		String strImageName = genRSB.getString("PARTICIPANT_REPORT");
		// The image name is the bundle text, a random number from 0 to 99 and ".jpg". For example,
		// a random value of 0.427 gives 42. A changing name keeps browsers from showing a cached
		// image.
		String strGraphName = new StringBuffer().append(strImageName).append((int)(Math.random() * 100.0)).append(".jpg").toString();

		// Both utility calls receive the image name, the session creation time as text and the
		// application root, so the chart file is tied to this session.
		WFUtility.deleteFiles(strImageName, String.valueOf(session.getCreationTime()), strApplicationPath);
		strImagePath = WFUtility.getGraphPath(strGraphName, String.valueOf(session.getCreationTime()), strApplicationPath);
		
		String strTitle = genRSB.getString("PARTICIPANT_REPORT1");
		String xAxisTitle = genRSB.getString("PROCESSES1");
		String yAxisTitle = genRSB.getString("DATA");
		// Null property arguments select the method's defaults. A width of -1 triggers automatic
		// sizing, and the "D" flag pads the measured label. The three headers match the three
		// paints the method colours.
		drawClusteredBarChart(strImagePath, strTitle, xAxisTitle, yAxisTitle, strWorkStepNamesAccordingPeriod[0], strHeader, dReportData, null, null, null, null, -1, 300, "D");
		
		// The file path is cut from "charts" onward and prefixed with the web context, which turns
		// it into a URL for the img tag. A path without "charts" makes substring throw.
		int pos = strImagePath.indexOf("charts");
		strImagePath = new StringBuffer().append("/omniflow/").append(strImagePath.substring(pos, strImagePath.length())).toString();
	
	}

        out.write("\r\n\r\n<html dir=");
        out.print( genRSB.getString("HTML_DIR"));
        out.write(">\r\n<head>\r\n<link href=\"/omniflow/");
        out.print( genRSB.getString("Path") );
        out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
        out.print( strEncoding );
        out.write("\">\r\n<title>");
        out.print( genRSB.getString("TITLE_PARTICIPANT_REPORT") );
        out.write("</title>\r\n\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report_part_avgtime.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
        out.print( WFConfiguration.getConfValue("DateFormat") );
        // Name parameters are sent through WFUtility.encode and decoded in the browser with
        // decode_utf8. Id and date parameters go through escapeScript, because each one sits
        // inside single quotes.
        out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].UserName.value = decode_utf8('");
        out.print( WFUtility.encode(request.getParameter("UserName")) );
        out.write("');\tdocument.forms['ProcessForm'].ActivityName.value = decode_utf8('");
        out.print( WFUtility.encode(request.getParameter("ActivityName")) );
        out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
        out.print( WFUtility.encode(request.getParameter("ProcessName")) );
        out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
        out.print( escapeScript(request.getParameter("ProcessDefId")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityId.value = '");
        out.print( escapeScript(request.getParameter("ActivityId")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].UserList.value = '");
        out.print( escapeScript(request.getParameter("UserList")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
        out.print( escapeScript(request.getParameter("ReportType")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
        out.print( escapeScript(request.getParameter("ReportDuration")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
        out.print( escapeScript(request.getParameter("StartDate")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
        out.print( escapeScript(request.getParameter("EndDate")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].GraphSize.value = '");
        out.print( escapeScript(request.getParameter("GraphSize")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
        out.print( escapeScript(request.getParameter("EndTime")) );
        out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
        out.print( escapeScript(request.getParameter("StartTime")) );
        out.write("';\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Participant_Report.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
        out.print( genRSB.getString("Path") );
        out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
        out.print( genRSB.getString("LOGO_GIF") );
        out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
        out.print( genRSB.getString("RIGHT"));
        out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
        out.print( genRSB.getString("Path") );
        out.write("images/icon_print.gif\" alt=\"");
        out.print( genRSB.getString("PRINT_REPORT") );
        out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\"><a href=\"Help\" onclick=\"HelpOnClick(); return false;\"><img src=\"/omniflow/");
        out.print( genRSB.getString("Path") );
        out.write("images/help.gif\"  alt=\"");
        out.print( genRSB.getString("HELP") );
        out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
        out.print( genRSB.getString("TITLE_PARTICIPANT_REPORT") );
        out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
        out.print( genRSB.getString("RIGHT"));
        out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
        out.print( genRSB.getString("CRITERIA") );
        out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
        out.print( genRSB.getString("RIGHT"));
        out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
        out.print( genRSB.getString("TABULAR_VIEW") );
        out.write("</a> ");
        out.print( genRSB.getString("FWD_SLASH") );
        out.write(" <span class=\"ewlabel\">");
        out.print( genRSB.getString("GRAPHICAL_VIEW") );
        out.write(" </span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
        out.print( genRSB.getString("USER_COLON") );
        out.write(" ");
        // The raw UserName parameter is written into HTML text, so it goes through escapeHtml.
        out.print( escapeHtml(request.getParameter("UserName")));
        out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
        out.print( genRSB.getString("PROCESS_COLON") );
        out.write(" <script>document.write(getShortName(decode_utf8('");
        out.print( WFUtility.encode(request.getParameter("ProcessName")) );
        out.write("'),25));</script></td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
        out.print( genRSB.getString("REPORT_DURATION_COLON") );
        out.write("&nbsp;");
        out.print( genRSB.getString("FROM"));
        out.write("&nbsp;");
        out.print(  WFUtility.reverseDate(startDate, genRSB));
        out.write("&nbsp;\r\n\t");

	// The heading shows StartTime when it holds a real value, and otherwise falls back to EndTime.
	if(request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
	{
		time = request.getParameter("StartTime");
	}
	else
	{
		time = request.getParameter("EndTime");
	}

        out.write("\r\n\t");
        out.print( escapeHtml(time) );
        out.write("\r\n\t&nbsp;");
        out.print( genRSB.getString("TO"));
        out.write("&nbsp;&nbsp;");
        out.print(  WFUtility.reverseDate(endDate, genRSB));
        out.write("&nbsp;\r\n\t");
        out.print( escapeHtml(request.getParameter("EndTime")) );
        out.write(" </td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"5\" align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n");

// Main code 18 shows the bundle's no-data message instead of the img tag. In that case no chart
// was drawn and strImagePath is still "".
if(nParticipantMainCode == 18)
{
        out.write("\r\n\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td nowrap align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\" valign=\"");
        out.print( genRSB.getString("MIDDLE"));
        out.write("\" class=\"EWMessage\"><p align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\"><BR><BR> &nbsp; ");
        out.print( genRSB.getString("NO_DATA_EXITS"));
        out.write("</td></tr></table><BR><BR><BR>\r\n");
}
else
{
        out.write("\r\n\t\t<p align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\"><img src=\"");
        out.print( strImagePath);
        out.write("\">\r\n");
}
        out.write("\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\" width=\"100%\" colspan=4><p align=\"");
        out.print( genRSB.getString("CENTER"));
        out.write("\">\r\n    <input type=\"button\" value=\"");
        out.print( genRSB.getString("BUTTON_CLOSE"));
        // The hidden fields start empty. prepareForm fills them from the values written above
        // before the form posts to savepatreport.jsp.
        out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savepatreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"UserName\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityId\" value=\"\">\r\n<input type=\"hidden\" name=\"UserList\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"GraphSize\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Any buffered output is discarded so that the error page renders alone. handlePageException
      // then forwards to the error page set at getPageContext.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released in finally, so it is returned to the factory on both success
      // and failure.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

}
