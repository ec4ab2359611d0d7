/*
 * Builds a process delay report page. It works out a date range and a list of periods from the
 * request parameters, fetches delay figures for one process or for all processes from the workflow
 * server through WFReport, and places them in per-period slots. It then plots them as a clustered
 * bar chart written to a JPEG file and emits HTML that shows that image. _jspService drives the
 * whole flow: it calls drawClusteredBarChart, which uses getLargestDataDouble and
 * computeImageWidth, and computeImageWidth in turn uses getLongestName and getLargestData.
 * Localized text and the character encoding come from resource bundles kept on the session-scoped
 * WFSession bean, loaded from the request locale the first time the session has none. Errors in
 * _jspService go to the page context's error handling, while each chart method catches its own
 * exceptions and then writes no image.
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
import java.beans.Beans;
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
 * Only _jspService, addWeekToCalendar and the two escape helpers are static or per-request; the
 * chart helpers keep no state between calls and work only on their arguments, so one page instance
 * can serve many requests at once.
 */
public class delay_0005fgraph extends HttpJspBase {

	/**
	 * Renders a pie chart to a JPEG file at strImagePath, substituting default property objects
	 * for any null argument; the nHeight argument is ignored and recomputed from the label count.
	 */
	public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double data[], 
											PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, 
											LegendProperties legendProperties, int nWidth, int nHeight) {			
			
			// Null property arguments are replaced here so callers can pass null for any of them
			// and get jCharts defaults.
			if ( pieChart2DProperties == null ) pieChart2DProperties = new PieChart2DProperties();
			if ( chartProperties == null ) chartProperties = new ChartProperties();
			if ( legendProperties == null ) 
			{	
				// A legend created here gets two columns and placement 1; a legend passed in by
				// the caller is used unchanged.
				legendProperties = new LegendProperties();
				((LegendAreaProperties)legendProperties).setNumColumns(2);
				((LegendAreaProperties)legendProperties).setPlacement(1);
			}
	   
			PieChart2D pieChart2D = null;
	
			try
			{
					// One random paint per slice, so strLabels and data are expected to have the
					// same length.
					Paint[] paint = TestDataGenerator.getRandomPaints(strLabels.length);
					PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paint, pieChart2DProperties);
						
					// Height depends only on the number of labels, for example 30 labels give 345
					// pixels and 20 or fewer give 300.
					nHeight = getPieChartHeight(strLabels.length);
					pieChart2D = new PieChart2D(pieChartDataSet, legendProperties, chartProperties,nWidth, nHeight);

													
					// The JPEG is encoded at full quality straight into the file; any failure
					// while building or writing is caught below and leaves no usable image.
					FileOutputStream fos = new FileOutputStream(strImagePath);
					JPEGEncoder13.encode(pieChart2D, 1.0f, fos);
					fos.close();					
				
			}
			catch (Exception e) {}
			catch (Throwable e) {}
	}
	
	/**
	 * Returns 300 for up to 20 items, otherwise 23 pixels for every pair of items using integer
	 * division, so 21 items give 10 times 23, or 230, and 41 items give 20 times 23, or 460.
	 */
	public int getPieChartHeight(int nLength)
	
	{
	
		int nHeight = 0;
		if(nLength>20)
			{
				nHeight=nLength/2;
				nHeight=nHeight * 23;
			}
		else
			nHeight = 300;
		return nHeight;	
	
	}

/**
 * Renders one or more series as a line chart into a JPEG file at strImagePath, reading font names
 * and the legend label from genRSB, and sizing the width automatically when nWidth is -1.
 */
public void drawLineChart(String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle,
			String strXAxisLabels[], double data[][], LineChartProperties lineChartProperties,
			ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,
			int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB) 
{


	float nWidthPercentage = 0.2f;

		// The default line properties hold three strokes and three circle shapes, so they cover at
		// most three data rows.
		if ( lineChartProperties == null ) 
		{
			Stroke strokes[] = {LineChartProperties.DEFAULT_LINE_STROKE, 
							LineChartProperties.DEFAULT_LINE_STROKE, 
							LineChartProperties.DEFAULT_LINE_STROKE};
			Shape shapes[] = {PointChartProperties.SHAPE_CIRCLE, 
					PointChartProperties.SHAPE_CIRCLE, 
					PointChartProperties.SHAPE_CIRCLE};
			
			lineChartProperties = new LineChartProperties(strokes, shapes);
			
			if(data[0].length<5)
			{	
				nWidthPercentage = (float)(nWidthPercentage/(2-data[0].length/2));
			}		
		}
		
		if ( chartProperties == null ) 
		chartProperties = new ChartProperties();
		
		// Default axis fonts come from bundle keys, so genRSB must contain both font names
		// whenever axisProperties is null.
		if ( axisProperties == null ) 
		{	
			axisProperties = new AxisProperties();
			axisProperties.setScaleFont(new Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14)); 
			
		}
				
		if ( legendProperties == null ) 
		{
			legendProperties = new LegendProperties();
		}

		AxisChart axisChart = null;
	
		try{
	    	     DataSeries dataSeries = new DataSeries(strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
	           // The legend always has a single label, which matches one data row.
	           String strLegendLabels[] = {genRSB.getString("WORKITEMS")};	
		
			// A width of -1 asks for automatic sizing: five or fewer points get a fixed 500
			// pixels, and more points get a width measured from the labels by computeImageWidth.
			if(nWidth == -1 ){
						if(data[0].length <= 5)
							nWidth = 500;
						else
							nWidth = computeImageWidth(strXAxisLabels, data[0], axisProperties, strChartFlag);
					}
							
			Paint[] paint = null;					
			paint  = new Paint[data.length];

			// One random paint per data row.
			paint = TestDataGenerator.getRandomPaints(data.length);
			AxisChartDataSet axisChartDataSet = new AxisChartDataSet(data, strLegendLabels, paint, ChartType.LINE, lineChartProperties);
		       dataSeries.addIAxisChartDataSet(axisChartDataSet);
			// Wide gaps between x-axis labels are set on every call, including on an
			// axisProperties object supplied by the caller.
			axisProperties.setPaddingBetweenXAxisLabels(90.0f);		
  			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);

			// Exceptions are printed to standard error; other Throwables are dropped, and in both
			// cases the file may be missing or partial.
			FileOutputStream fos = new FileOutputStream(strImagePath);
                	JPEGEncoder13.encode( axisChart, 1.0f, fos );	
                	fos.close();	
		}			
		catch (Exception e) 
		{e.printStackTrace();}
		catch (Throwable e) 
		{}
	
}

/**
 * Renders the rows of data as a single-colour bar chart into a JPEG file at strImagePath, with no
 * legend labels, and picks a y-axis step from the largest value in the first row when no axis
 * properties are given.
 */
public void drawBarChart(String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle,
			String strXAxisLabels[], double data[][], BarChartProperties barChartProperties,
			ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,
			int nWidth, int nHeight, String strChartFlag) {
		
		String strLegendLabels[] = null;	
		float nWidthPercentage = 0.2f;
		
		
		// Narrow bars are used only when the caller passes no bar properties.
		if ( barChartProperties == null ) 
		{	
			barChartProperties = new BarChartProperties();		
			// With fewer than four bars, 0.2 is divided by 2 minus half the bar count using
			// integer division: one bar gives 0.2 / 2 = 0.1, while two or three bars give 0.2 / 1
			// = 0.2.
			if(data[0].length<4)
			{	
				nWidthPercentage = (float)(nWidthPercentage/(2-data[0].length/2));
			}			
			barChartProperties.setWidthPercentage(nWidthPercentage);
		
		}
		if ( chartProperties == null ) chartProperties = new ChartProperties();
		
		// Only the first data row is examined to choose the scale.
		if ( axisProperties == null ) 
		{	
			double dLargestData = getLargestData(data[0]);

			// Compares the pixel height with the largest value; a largest value of 0 gives an
			// infinite ratio, which still takes the first branch.
			double dRatio = (double)nHeight/dLargestData;
			// small values get an explicit scale increment so the axis stays readable
			if(dRatio > 1 )	
			{
			try{
				// The step is one fifth of the largest value: 73 gives 14, which is rounded down
				// to 10 and raised to 20, while 30 gives 6 and then 7, and 0 gives 1.
				int nIncrement = (int)dLargestData;
				nIncrement = nIncrement/5;
				if(nIncrement >= 10)
				{
				nIncrement = (nIncrement/10)*10;
				nIncrement = nIncrement + 10;
				}
				else
				{
					nIncrement = nIncrement + 1;
				}
				// The axis is built from 0 and the computed step, with y values rounded to whole
				// numbers.
				axisProperties = new AxisProperties((double)0, (double)nIncrement);
				axisProperties.setYAxisRoundValuesToNearest(1);			
			}
			catch(Exception e){}
		}
		else
		{
			axisProperties = new AxisProperties();
		}
			
		}
				
		if ( legendProperties == null ) 
		{
			legendProperties = null;
		}

		AxisChart axisChart = null;
	
		try
		{
	    DataSeries dataSeries = new DataSeries(strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
			
			// Same automatic width rule as drawLineChart: -1 means 500 pixels for up to five bars,
			// otherwise a measured width.
			if(nWidth == -1 )
			{
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(strXAxisLabels, data[0], axisProperties, strChartFlag);
			}
			
			Paint[] paint = null;					
			paint  = new Paint[1];
			// The random paint array is only used as a one-slot holder; its single paint is
			// replaced on the next line.
			paint = TestDataGenerator.getRandomPaints(1);
			// Both ends of the gradient have the same colour, so every bar is filled with one flat
			// colour.
			paint[0] = new GradientPaint(0, 0, new Color(37, 156, 113), nWidth, nHeight, new Color(37, 156, 113));
			
			// strLegendLabels is still null here, so the data set carries no legend labels.
			AxisChartDataSet axisChartDataSet = new AxisChartDataSet(data, strLegendLabels, paint, ChartType.BAR, barChartProperties);
       			dataSeries.addIAxisChartDataSet(axisChartDataSet);
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			
			FileOutputStream fos = new FileOutputStream(strImagePath);
                	JPEGEncoder13.encode( axisChart, 1.0f, fos );
                	fos.close();
		}
		catch (Exception e) {e.printStackTrace();}		
		catch (Throwable e) {}
}

/**
 * Renders a clustered bar chart with one cluster per x-axis label and one bar per legend label
 * into a JPEG file at strImagePath, giving the first three series fixed colours and choosing a
 * y-axis step from the largest value in the whole matrix.
 */
public void drawClusteredBarChart(String strImagePath, String strTitle, String strXAxisTitle, String strYAxisTitle,
			String strXAxisLabels[], String strLegendLabels[], double data[][], ClusteredBarChartProperties clusteredBarChartProperties,
			ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties,
			int nWidth, int nHeight, String strChartFlag) 
			{
		
		// Bars take 0.3 of the available width when the caller gives no clustered bar properties.
		float nWidthPercentage = 0.3f;
		
		
		if ( clusteredBarChartProperties == null ) 
		{	
			clusteredBarChartProperties = new ClusteredBarChartProperties();		
			((BarChartProperties)clusteredBarChartProperties).setWidthPercentage(nWidthPercentage);
		
		}
		if ( chartProperties == null ) chartProperties = new ChartProperties();
		
		// The scale is chosen from the largest value across every row, unlike drawBarChart, which
		// reads only the first row.
		if ( axisProperties == null ) 
		{	
			double dLargestData = getLargestDataDouble(data);

			// When the largest value is at least the pixel height the ratio is 1 or less, and the
			// default jCharts axis is used instead of a fixed step.
			double dRatio = (double)nHeight/dLargestData;
			if(dRatio > 1 )	
			{
			try{
				// The step is one fifth of the largest value, rounded down to a multiple of 10 and
				// then raised by 10: 73 gives 14, then 10, then 20, while 30 gives 6, then 0, then
				// 10.
				int nIncrement = (int)dLargestData;
				nIncrement = nIncrement/5;
				nIncrement = (nIncrement/10)*10;
				nIncrement = nIncrement + 10;

				axisProperties = new AxisProperties((double)0, (double)nIncrement);
				axisProperties.setYAxisRoundValuesToNearest(1);			
			}
			catch(Exception e){}
		}
		else
		{
			axisProperties = new AxisProperties();
		}
			
		}
				
		if ( legendProperties == null ) 
		{
			legendProperties = new LegendProperties();
		}

		AxisChart axisChart = null;
	
		try
		{
	    	DataSeries dataSeries = new DataSeries(strXAxisLabels, strXAxisTitle, strYAxisTitle, strTitle );
			
			// A width of -1 asks for automatic sizing based on the first data row and the x-axis
			// labels.
			if(nWidth == -1 )
			{
				if(data[0].length <= 5)
					nWidth = 500;
				else
					nWidth = computeImageWidth(strXAxisLabels, data[0], axisProperties, strChartFlag);
			}
			
			Paint[] paint = null;					
			// One paint slot per legend label; only the first three slots are filled below.
			paint  = new Paint[strLegendLabels.length];
			
			// Each gradient uses the same colour at both ends, so each series gets a flat colour
			// that stays the same from one run to the next.
			if(strLegendLabels.length >=1)
			paint[0] = new GradientPaint(0, 0,new Color(202, 61, 187), nWidth, nHeight, new Color(202, 61, 187));
			if(strLegendLabels.length >=2)
			paint[1] = new GradientPaint(0, 0, new Color(184,167,235), nWidth, nHeight, new Color(184,167,235));
			if(strLegendLabels.length >=3)
			paint[2] = new GradientPaint(0, 0, new Color(63, 70, 158), nWidth, nHeight, new Color(63,70,158));
			
			// data must have one row per legend label and one column per x-axis label for the
			// clustered data set to line up.
			AxisChartDataSet axisChartDataSet = new AxisChartDataSet(data, strLegendLabels, paint, ChartType.BAR_CLUSTERED, clusteredBarChartProperties);
       			dataSeries.addIAxisChartDataSet(axisChartDataSet);
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos = new FileOutputStream(strImagePath);
                	JPEGEncoder13.encode( axisChart, 1.0f, fos );
                	fos.close();
		}
		catch (Exception e) {e.printStackTrace();}		
		catch (Throwable e) {}
}

/**
 * Truncates to nSize characters and appends an ellipsis of three dots, so a 30-character name with
 * nSize 25 becomes 25 characters followed by "...", while a shorter name is returned unchanged.
 */
public String getShortName(String strName, int nSize)
{
		String strShortName = null;
		if(strName.length() > nSize)
		{
			strShortName = strName.substring(0, nSize);
			strShortName = strShortName+"...";
		}
		else
			strShortName = strName;
		
		return strShortName;
}

/**
 * Returns the first label of greatest length, because a later label of equal length does not
 * replace it; an empty array gives the empty string.
 */
public String getLongestName(String strLabels[])
{
				String strLongestLabel = "";
				
				for(int i=0; i<strLabels.length; i++)
				{			
					if(strLabels[i].length() > strLongestLabel.length())
						strLongestLabel = strLabels[i];
				}
		return strLongestLabel;
}

/**
 * Starts from 0, so an empty array, or one with only negative values, returns 0.
 */
public double getLargestData(double data[])
{				

				double dLargestData = 0;
				for(int i=0; i<data.length; i++)
				{			
					if(data[i] > dLargestData)
						dLargestData = data[i];
				}
		return dLargestData;
}

/**
 * Scans every row but uses the first row's length for each, so the matrix is expected to be
 * rectangular; like getLargestData, it never returns less than 0.
 */
public double getLargestDataDouble(double data[][])
{				

				double dLargestData = 0;
				for(int i=0; i<data.length; i++)
				{			
					// Each row is read up to data[0].length, so a shorter row would throw
					// ArrayIndexOutOfBoundsException.
					for(int j=0; j<data[0].length; j++)
					{	
						if(data[i][j] > dLargestData)
							dLargestData = data[i][j];
					}
				}
		return dLargestData;
}

// smallest non-zero value, starting from the first element
public double getSmallestData(double data[])
{				

				// The first element seeds the result and zeros are skipped only in the
				// comparisons, so a zero first element is returned unless a negative value
				// follows; an empty array throws ArrayIndexOutOfBoundsException.
				double dSmallestData = 0;
				dSmallestData = data[0];
				for(int i=0; i<data.length; i++)
				{			
					if((data[i] < dSmallestData) && (data[i] != 0))
						{
						dSmallestData = data[i];
						}
				}
		return dSmallestData;
}

// estimates the chart width from the longest x-axis label and the largest value
public int computeImageWidth(String strXAxisLabels[], double data[], AxisProperties axisProperties, String strChartFlag){

				// A small scratch image supplies a FontRenderContext so text widths can be
				// measured with the axis scale font without drawing anything visible.
				BufferedImage bufferedImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB); 
				Graphics2D graphics2D = bufferedImage.createGraphics();
				FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

				String strLongestName =  getLongestName(strXAxisLabels); 	
				// For flag "D" five spaces are added to the longest label as extra room; otherwise
				// the label is upper-cased, which usually measures wider.
				if(strChartFlag != null && strChartFlag.equals("D"))
					strLongestName = strLongestName+"     ";
				else		
 					strLongestName = strLongestName.toUpperCase();
				
				TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);
				float labelWidth = labelTextLayout.getAdvance();	
				
				// Every label is assumed to be as wide as the longest one, so ten labels each 40
				// pixels wide give 401 pixels.
				int nTotalLabelWidth = Math.round((labelWidth * strXAxisLabels.length)+ 1);
				

				double dLargestData = getLargestData(data);
				// The largest value is measured as Java prints it, such as "73.0", and twice its
				// width is added to leave room for the y-axis scale.
				labelTextLayout = new TextLayout(dLargestData+"", axisProperties.getScaleFont(), fontRenderContext);
				labelWidth = labelTextLayout.getAdvance();			
			
				nTotalLabelWidth = (int)(nTotalLabelWidth + (labelWidth * 2)); 
	
		return nTotalLabelWidth;
}

/**
 * Returns 0 without doing any work.
 */
public int computeImageHeight()
{		
return 0;		
}

// escapes a value placed inside a single-quoted JavaScript string
private static String escapeJs(String value)
{
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			else
				sb.append(c);
		}
		return sb.toString();
}

// escapes a value placed in HTML text
private static String escapeHtml(String value)
{
		// Replaces the five HTML-special characters with entities and leaves all other characters
		// unchanged; null passes through as null.
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			if(c == '<') sb.append("&lt;");
			else if(c == '>') sb.append("&gt;");
			else if(c == '&') sb.append("&amp;");
			else if(c == '"') sb.append("&quot;");
			else if(c == '\'') sb.append("&#39;");
			else sb.append(c);
		}
		return sb.toString();
}


/**
 * Returns the last day of the week that contains strDate. DAY_OF_WEEK runs from 1 for Sunday to 7
 * for Saturday, so for Oracle it adds 8 minus that number and lands on a Sunday, and otherwise it
 * adds 7 minus that number and lands on a Saturday: a Wednesday (4) moves 4 days or 3 days, and a
 * non-Oracle Saturday stays where it is.
 */
public static String addWeekToCalendar(String strDate, String dbType)
	{
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);

		int dayOfWeek = gc1.get(Calendar.DAY_OF_WEEK);
		// This matches the weekDate setting in _jspService, where Oracle weeks start on Monday and
		// end on Sunday, and other weeks start on Sunday and end on Saturday.
		if(dbType.equalsIgnoreCase("Oracle"))
				gc1.add(Calendar.DATE, 7-dayOfWeek+1);
		else
		    gc1.add(Calendar.DATE, 7-dayOfWeek);

		return WFUtility.convertDateToString(gc1);
	}

  /**
   * Shared by all instances of the class and checked twice around a lock in _jspService, so
   * _jspx_init runs once even when several requests arrive together.
   */
  private static boolean _jspx_inited = false;
  
  public final void _jspx_init() throws JspException
  {
  }

  /**
   * Handles one request. It resolves the bundles and encoding, works out the date range and the
   * periods, fetches and buckets the delay log, draws the chart file and writes the page. These
   * steps must run in that order, because each step relies on values set by the one before it.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String _value = null;
    try {

      if (_jspx_inited == false) {
        synchronized (this) {
          if (_jspx_inited == false) {
              _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // This first content type is replaced once the bundle encoding is known.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Any Throwable from this method is passed to handlePageException, which uses
      // /general/errorpage.jsp; the page has a session and an 8192-character buffer that flushes
      // itself.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the session stops two concurrent requests from each creating and storing their own
      // WFSession bean.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
            _jspx_specialwfsession = true;
            try {
                wfsession = (WFSession) Beans.instantiate(getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
            }
            catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            }
            catch (Exception exc) {
                throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
            }
            pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);

        }
      }
      out.write("\r\n");

		// Stores the literal "UserName" under the session attribute of the same name on every
		// request.
		request.getSession().setAttribute("UserName","UserName");

		
		
		// The real path on disk of the web application root, with a trailing separator, is the
		// base directory for the chart image files.
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		if (!strApplicationPath.endsWith(File.separator))
			strApplicationPath = strApplicationPath + File.separator;
		ResourceBundle genRSB = wfsession.getRSB();
		ResourceBundle errRSB = wfsession.getErrRSB();
       	  
		Locale userLocale = null ;
                String strLocale = "" ;
                // Bundles are loaded only the first time a session needs them; after that the
                // session's bundles win over any Locale parameter.
                if(genRSB == null)
               {
		    // An explicit Locale parameter is used first; if it is missing, empty or the text
		    // "null", the Accept-Language header is used.
		    strLocale = request.getParameter("Locale");
					if(strLocale == null || strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
                    strLocale=request.getHeader("Accept-Language");
					if (strLocale == null) strLocale = "";
                    // Only the first comma-separated language is used, and a hyphen splits it into
                    // language and country, so "en-US" becomes Locale("en", "US") and "fr" becomes
                    // Locale("fr", "").
                    StringTokenizer st = new StringTokenizer(strLocale,",");
                    if(st.hasMoreTokens())
                                strLocale = st.nextToken();
					int i = strLocale.indexOf("-");
                    if(i == -1)
                    	userLocale = new Locale(strLocale, "");
                    else
                        userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
					
       		        // Loads the general and error-code bundles for that locale and stores them on
       		        // the session, so later requests reuse them.
       		        PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);
              		wfsession.setRSB(genRSB1);
					PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);
               wfsession.setErrRSB(errRSB1);

				genRSB = wfsession.getRSB();
		        errRSB = wfsession.getErrRSB();
				// The encoding from the bundle is also handed to WFUtility, whose other methods
				// used on this page may depend on it.
				WFUtility.setEncoding(genRSB.getString("Encoding"));
               }

		// The bundle encoding replaces the earlier fixed charset for both request decoding and the
		// response.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset="+strEncoding);
		// These three headers stop browsers and proxies from caching the page, so each load runs
		// the report again.
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader ("Expires", 0);
		// Exposes the encoding to page scripts as the JavaScript variable ENCODING.
		out.write("\r\n<script>\r\n\tvar ENCODING='");
		out.print(strEncoding);
		out.write("';\r\n</script>");

      out.write("\r\n");
      out.write("\r\n");

	String startDate="";
	String endDate="";	

	String strOption=request.getParameter("ReportType");

	
	int nMonth = 0;
	String strMonth = "";
	String strDay = "";
	// day the week report starts on: 1 for Sunday, 2 for Monday
	int weekDate=0;
	// The session's database type sets weekDate, which later moves period starts back to the start
	// of the week.
	if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate=2;
	else
		weekDate=1;


	// An empty ReportDuration means the caller gave StartDate and EndDate directly; a missing
	// ReportDuration throws NullPointerException, which goes to the error page.
	if((request.getParameter("ReportDuration")).equalsIgnoreCase(""))
	{
		startDate=request.getParameter("StartDate");
		endDate=request.getParameter("EndDate") ;	
	}
	else
	{
		
		
		// EndDate is split on hyphens into three numbers: the text before the first hyphen,
		// between the first and last hyphens, and after the last hyphen.
		String tempDate = request.getParameter("EndDate");		
		int tempYear = Integer.parseInt(tempDate.substring(0,tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-")+1, tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-")+1, tempDate.length()));

		// The three parsed numbers are passed to the constructor unchanged.
		GregorianCalendar gc = new GregorianCalendar(tempYear,tempMonth,tempDay);
		
		
		// For a week, the start is seven days before the end, moved back to the week's start day.
		if((request.getParameter("ReportDuration")).equalsIgnoreCase("Week"))
		{	
				endDate = WFUtility.convertDateToString(gc);
				
				gc.add(Calendar.DATE,-7);	
				int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
				// Subtracting DAY_OF_WEEK and adding weekDate reaches the start of that week: a
				// Wednesday (4) with weekDate 2 moves back 2 days to Monday, and with weekDate 1
				// moves back 3 days to Sunday.
				gc.add(Calendar.DATE,-dayOfWeek+weekDate);
				startDate =	WFUtility.convertDateToString(gc);						
		}
		else if((request.getParameter("ReportDuration")).equalsIgnoreCase("Month"))
		{			
				endDate = WFUtility.convertDateToString(gc);
				// For a month, the start is the first day of the previous month, moved back to the
				// week's start day only for weekly reports.
				gc.add(Calendar.MONTH,-1);
				gc.set(Calendar.DATE,1);	
				if(strOption.equalsIgnoreCase("W"))
                                {
                                	
					int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
					gc.add(Calendar.DATE,-dayOfWeek+weekDate);
                                }
				startDate = WFUtility.convertDateToString(gc);
						
		}
		else if((request.getParameter("ReportDuration")).equalsIgnoreCase("Quarter"))
		{
				endDate = WFUtility.convertDateToString(gc);	

				// For a quarter, the code goes back three months and then moves to the first day
				// of that calendar quarter, using a 1-based month: month 5 maps to zero-based
				// month 3, the first month of that quarter.
				gc.add(Calendar.MONTH,-3);
				nMonth=gc.get(Calendar.MONTH)+1;

				if(nMonth == 1||nMonth == 2||nMonth == 3)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),0,1);
				else if(nMonth == 4||nMonth == 5||nMonth == 6)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),3,1);
				else if(nMonth == 7||nMonth == 8||nMonth == 9)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),6,1);
				else if(nMonth == 10||nMonth == 11||nMonth == 12)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),9,1);
			// In weekly mode the quarter start is also moved back to the week's start day.
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                        	gc.add(Calendar.DATE,-dayOfWeek+weekDate);
			}
				startDate = WFUtility.convertDateToString(gc);	
		}
		else if((request.getParameter("ReportDuration")).equalsIgnoreCase("Year"))
		{
		

			endDate = WFUtility.convertDateToString(gc);	
			// For a year, the start is one year before the end, then aligned according to the
			// report type.
			gc.add(Calendar.YEAR,-1);
			nMonth= gc.get(Calendar.MONTH)+1;
				
			if(strOption.equalsIgnoreCase("W"))
                        {
                                int dayOfWeek = gc.get(Calendar.DAY_OF_WEEK);
                                gc.add(Calendar.DATE,-dayOfWeek+weekDate);
                        }

			// Quarterly reports move to the first day of the quarter found from the month before
			// any weekly shift, so the weekly shift above has no effect on them.
			if(strOption.equalsIgnoreCase("Q"))
			{
			if(nMonth == 1||nMonth == 2||nMonth == 3)
					gc = new GregorianCalendar(gc.get(Calendar.YEAR),0,1);
				else if(nMonth == 4||nMonth == 5||nMonth == 6)
					gc	= new GregorianCalendar(gc.get(Calendar.YEAR),3,1);
				else if(nMonth == 7||nMonth == 8||nMonth == 9)
					gc	= new GregorianCalendar(gc.get(Calendar.YEAR),6,1);
				else if(nMonth == 10||nMonth == 11||nMonth == 12)
					gc	= new GregorianCalendar(gc.get(Calendar.YEAR),9,1);
			}
			// Monthly and quarterly reports start on day 1 of the month.
			if(strOption.equalsIgnoreCase("M")||strOption.equalsIgnoreCase("Q"))
					gc.set(Calendar.DATE,1);            
			startDate	=	WFUtility.convertDateToString(gc);				
		}
		
	}

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n\r\n");

	String strProcessName = null;
	// nSize is the number of periods that WFUtility.getDateDiff counts for the report type, and it
	// sizes every per-period array below; the loop that follows must not produce more periods than
	// this.
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate),request.getParameter("ReportType"));
	String startTime ="";
	String endTime			= "";
	String strChartName = null;
	String strChartPath = null;

	// Row 0 holds each period's start date and row 1 its end date, with index i referring to the
	// same period in both rows and in dataForGraph.
	String data[][] = new String[2][nSize];
	// These three labels name the three rows of dataForGraph in the same order and become the
	// chart legend.
	String strAxisLabels[] = {genRSB.getString("PROCESS_INSTANCES_COMPLETED"),genRSB.getString("DELAYED_INSTANCES"),genRSB.getString("AVG_DELAY")};
	// Rows hold completed workitems, delayed workitems and average delay per period; periods with
	// no returned result stay at 0.
	double dataForGraph[][] = new double[3][nSize];			

      out.write("\r\n");
      out.write("\r\n");
					
String strProcessDelayDefID = request.getParameter("ProcessDefId");
strProcessName = request.getParameter("ProcessName");
endTime = request.getParameter("EndTime");
startTime = request.getParameter("StartTime");

// A missing, empty or "null" process id asks for every process, and the display name is replaced
// to match.
if((strProcessDelayDefID == null) || (strProcessDelayDefID.equalsIgnoreCase("null")) || (strProcessDelayDefID.equalsIgnoreCase(""))){
	
strProcessDelayDefID = null;
strProcessName = "All Processes";
}

int nProcessDelayMainCode = 0;

      WFXmlResponse processDelayXmlResponse = null;
      // The date and time parts are joined with a space for both ends of the range, and strOption
      // passes the report type through to the server.
      processDelayXmlResponse = new WFXmlResponse(WFReport.WFGetProcessDelayLog(
			wfsession.getJtsIp(),
			wfsession.getJtsPort(),
			wfsession.getDebugValue(),wfsession.getEngineName(),
						wfsession.getSessionId(),strProcessDelayDefID,startDate+" "+startTime,endDate+" "+endTime,strOption));

	// MainCode 0 means success; any other positive code except 18 becomes a WFException, which
	// goes to the page's error handling.
	nProcessDelayMainCode = Integer.parseInt(processDelayXmlResponse.getVal("MainCode"));

	// main code 18 is not treated as an error
	if((nProcessDelayMainCode > 0) && (nProcessDelayMainCode != 18)){
	throw new WFException(processDelayXmlResponse.getVal("MainCode"),processDelayXmlResponse.getVal("SubErrorCode"),processDelayXmlResponse.getVal("TypeOfError"),processDelayXmlResponse.getVal("Subject"),processDelayXmlResponse.getVal("Description"),"Process Delay Report");
	}
	
	WFXmlList processDelayLogList = processDelayXmlResponse.createList("ResultList","Result" );

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

		out.write("\t\r\n");

	// count is the next free period slot, maxDate is the end of the last period built, and
	// nextMinDate is where the next period begins.
	int count=0;
	String maxDate = startDate;
	String nextMinDate = startDate;
	// "*" is turned into a daily report type for the labels; the raw parameter is still checked
	// inside the loop.
	String strReportType=request.getParameter("ReportType");
	if(strReportType.equalsIgnoreCase("*")){
			strReportType ="D";
		}

	// maps the start date of each period to its position in the chart data
	String dateXml = "<DateList>";
	// Equal start and end dates skip the loop and produce a single period at index 0, built in the
	// else branch below.
	if(!(WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))){
	// The loop ends once a period's end reaches endDate, so with daily periods the day equal to
	// endDate is still included; for example a three-day range yields indexes 0, 1 and 2.
	while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
	{		
		// With the raw "*" type, the whole range maps to index 0 and no start or end dates are
		// stored in data.
		if(request.getParameter("ReportType").equalsIgnoreCase("*")){
			dateXml = dateXml+"<"+startDate+">"+count+"</"+startDate+">\n";
			break;
		}
		// A daily period starts and ends on the same day, and maxDate trails nextMinDate by one
		// step so that the loop's check sees the last day added.
		if(strReportType.equalsIgnoreCase("D")){
		maxDate=nextMinDate;
		dateXml = dateXml+"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
		data[0][count] = nextMinDate;
		data[1][count] = nextMinDate;
		nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
		count++;
		}
		else if(strReportType.equalsIgnoreCase("W")){
		// The week ends on the date addWeekToCalendar gives and is cut off at endDate, and the
		// next week starts on the following day.
		maxDate	= addWeekToCalendar(nextMinDate,wfsession.getCabType());
		if((WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))){
			maxDate=endDate;
		}
		dateXml = dateXml+"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
		data[0][count] = nextMinDate;
		data[1][count] = maxDate;
		nextMinDate = WFUtility.addDayToCalendar(maxDate);
		count++;
		}
		else if(strReportType.equalsIgnoreCase("M")){
		// The month end comes from WFUtility.addMonthToCalendar and is cut off at endDate.
		maxDate	= WFUtility.addMonthToCalendar(nextMinDate);
		
		dateXml = dateXml+"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";

		if((WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))){
			maxDate=endDate;
		}
		data[0][count] = nextMinDate;
		data[1][count] = maxDate;
		nextMinDate = WFUtility.addDayToCalendar(maxDate);
		count++;
		}
		else if(strReportType.equalsIgnoreCase("Q")){
		// The quarter end comes from WFUtility.addQuarterToCalendar and is cut off at endDate.
		maxDate	= WFUtility.addQuarterToCalendar(nextMinDate);		
		if((WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))){
			maxDate=endDate;
		}
		data[0][count] = nextMinDate;
		data[1][count] = maxDate;
		dateXml = dateXml+"<"+nextMinDate+">"+count+"</"+nextMinDate+">\n";
		nextMinDate = WFUtility.addDayToCalendar(maxDate);
		
		count++;
		}
	}
	}
	else{
	// A single-day range maps that day to index 0.
	dateXml = dateXml+"<"+nextMinDate+">"+0+"</"+nextMinDate+">\n";

		data[0][0] = startDate;
		data[1][0] = startDate;
	}

	out.write("\r\n");
	
      out.write("\r\n\r\n");
String strMinDate = "";
String strMaxDate = "";
int nDatePos=0;

// The date list is parsed so that a period's start date can be looked up as an element name to get
// its array index.
WFXmlResponse dateListXml = new WFXmlResponse(dateXml);

		// The result list is walked from its start, and for each Result entry its date is looked
		// up in the date list.
		processDelayLogList.reInitialize(true);
		while (processDelayLogList.hasMoreElements( true ))
		{
				strMinDate =	processDelayLogList.getVal("MinDate");
				// Only the first ten characters of MinDate are kept, so a time part is dropped and
				// the value can match a start date in the list.
				strMinDate =	strMinDate.substring(0,10);
				
				strMaxDate =	processDelayLogList.getVal("MaxDate");
				// Results whose start date is not a period start in the list are skipped.
				if(!(dateListXml.getVal(strMinDate).equals("")))
				{	  
					nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
					// An empty field counts as 0 rather than being parsed.
					if(processDelayLogList.getVal("TotalCompletedWorkitems").equals(""))
						dataForGraph[0][nDatePos] = Double.parseDouble("0");
					else
						dataForGraph[0][nDatePos] = Double.parseDouble(processDelayLogList.getVal("TotalCompletedWorkitems"));
					if(processDelayLogList.getVal("NumberofWorkitemsinDelay").equals(""))
						dataForGraph[1][nDatePos] = Double.parseDouble("0");
					else
						dataForGraph[1][nDatePos] = Double.parseDouble(processDelayLogList.getVal("NumberofWorkitemsinDelay"));
					if(processDelayLogList.getVal("AverageDelay").equals(""))
						dataForGraph[2][nDatePos] = Double.parseDouble("0");
					else
						{
						// average delay per delayed workitem
						dataForGraph[2][nDatePos] = Double.parseDouble(processDelayLogList.getVal("AverageDelay"))/Double.parseDouble(processDelayLogList.getVal("NumberofWorkitemsinDelay"));
						}
				}
				processDelayLogList.skip( true );
		}

		// The localized period name is shown as the report type on the page; any other value, such
		// as "*", is shown as sent.
		String tempStr = request.getParameter("ReportType");
		if(tempStr.equalsIgnoreCase("D"))tempStr = genRSB.getString("DAY");
		else if(tempStr.equalsIgnoreCase("W"))tempStr = genRSB.getString("WEEK");
		else if(tempStr.equalsIgnoreCase("M"))tempStr = genRSB.getString("MONTH");
		else if(tempStr.equalsIgnoreCase("Q"))tempStr = genRSB.getString("QUARTER");

	// Start dates are converted to display form with WFUtility.reverseDate and become the chart's
	// x-axis labels; row 1 is left unchanged.
	for(int number=0;number<data[0].length;number++){
		data[0][number]	= WFUtility.reverseDate(data[0][number],genRSB);
	}

		strChartName = genRSB.getString("PROCESS_DELAY");
		// A random number from 0 to 99 is added to the file name so that a new chart gets a new
		// URL.
		String strGraphName = strChartName + ((int)(Math.random()* 100)) + ".jpg";
		// Old chart files for this session, keyed by the session creation time, are deleted before
		// the path for the new one is built.
		WFUtility.deleteFiles(strChartName, (String.valueOf(session.getCreationTime())),strApplicationPath);
		strChartPath = WFUtility.getGraphPath(strGraphName,(String.valueOf(session.getCreationTime())),strApplicationPath);

		// Width -1 turns on automatic width, height is fixed at 300, and flag "D" pads labels when
		// measuring them; the x-axis title is a single space.
		drawClusteredBarChart(strChartPath, genRSB.getString("PROCESS_DELAY_REPORT"), genRSB.getString("DATE"), " ", data[0], strAxisLabels, dataForGraph, null, null, null, null, -1, 300, "D");

		// The disk path is cut from "charts" onward and prefixed with the web context, giving the
		// image URL used in the img tag.
		int pos=strChartPath.indexOf("charts");
        strChartPath = "/omniflow/" + strChartPath.substring(pos, strChartPath.length());   	

      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/delay_report.js\"></script>\r\n\r\n<script>\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      out.write("';\r\nvar allWindows = new Array();\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      // The process name is encoded by WFUtility.encode and decoded in the browser by decode_utf8,
      // while the other parameters are escaped with escapeJs, because each is placed inside a
      // single-quoted script string.
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\r\n\tdocument.forms['ProcessForm'].ActivityProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ActivityProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityListCallFlag.value = '");
      out.print(escapeJs(request.getParameter("ActivityListCallFlag")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityBatchSize.value = '");
      out.print(escapeJs(request.getParameter("ActivityBatchSize")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityDelayCallFlag.value = '");
      out.print(escapeJs(request.getParameter("ActivityDelayCallFlag")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      // prepareForm copies the report's request parameters into the hidden ProcessForm, which
      // posts them to savedelayreport.jsp.
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Delay_Report.htm\");\r\n}\r\n</script>\r\n</head>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write("<script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n    <td colspan=3 height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      // The report type can be raw request text, so it is HTML-escaped before being written.
      out.print(escapeHtml(tempStr));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;&nbsp;");
      out.print(escapeHtml(WFUtility.reverseDate(startDate, genRSB)));
      out.write("&nbsp;&nbsp;\r\n\t");

	// StartTime is shown when it is present and is not "null"; otherwise EndTime is shown in its
	// place.
	String time="";
	if(request.getParameter("StartTime")!=null&&!request.getParameter("StartTime").equalsIgnoreCase("null")&&!request.getParameter("StartTime").equals(""))
	time=request.getParameter("StartTime");
	else
	time=request.getParameter("EndTime");		

      out.write("\r\n\t");
      out.print(escapeHtml(time));
      out.write("\r\n\t&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;");
      out.print(escapeHtml(WFUtility.reverseDate(endDate, genRSB)));
      out.write("&nbsp;\r\n\t");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print(strChartPath);
      out.write("\">\r\n</p>\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden form's fields are all empty here and get their values only when prepareForm
      // runs.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savedelayreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"ActivityDelayCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form> \r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Output already buffered is cleared so that the error page does not appear after a partly
      // written report.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is released whether the request succeeds or fails.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
